package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.widget.*;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.text.DateUtil;
import com.example.Command.view.act.MyActivity;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarLocActTest.Geo.class)
public class CarLocActTest {

    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.logIn("demo", "123456", false);
        CarInfo car = new CarInfo();
        car.setSim_id("868120300000001");
        car.setLat(22.5431);
        car.setLng(114.0579);
        CarInfoUtils.save(driver.app, car);
        AppSession.saveSimId(driver.app, car.getSim_id());
    }

    @After
    public void stop() {
        driver.stop();
    }

    private Activity open(Intent intent) throws Exception {
        return driver.open(intent.setClass(driver.app, CarLocAct.class));
    }

    private static BaiduMap map(Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    @Test
    public void trackAppendsNewPositionsTogglesAndNavigates() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.0);
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(driver.app.getSystemService(LocationManager.class)).simulateLocation(here);
        Activity act = open(new Intent().putExtra("chooseFlag", 0));
        BaiduMap map = map(act, R.id.mv_track);
        for (int n = 1; n <= 6; n++) { // the 6th answer repeats the track's last heart time
            int points = Math.min(n, 5);
            AppDriver.waitFor(() -> map.getLines().size() == 1 && map.getLines().get(0).size() == points, n < 6 ? 300 : 30);
            assertEquals(points, map.getLines().get(0).size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        act.findViewById(R.id.cb_satellite).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(act.getString(R.string.str_weixing_on), ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.cb_road_condition).performClick();
        assertTrue(map.isTrafficEnabled());
        act.findViewById(R.id.cb_shijiao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSession.isShowLocTip(act));
        act.findViewById(R.id.btn_location_car_people).performClick();
        assertEquals("geo:22.5,114.0?q=22.5471,114.0639", shadowOf(act).getNextStartedActivity().getDataString());
    }

    /** The device's geocoder service: the address it knows for any position. */
    @Implements(Geocoder.class)
    public static class Geo {
        static final Address found = new Address(Locale.CHINA);

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return Collections.singletonList(found);
        }
    }

    @Test
    public void infoShowsDecodedNameAndPlateAndTheAddress() throws Exception {
        Geo.found.setAddressLine(0, "Futian, Shenzhen");
        Activity act = open(new Intent().putExtra("chooseFlag", 9));
        RadioGroup tabs = act.findViewById(R.id.rg_group);
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView plate = act.findViewById(R.id.tv_num), loc = act.findViewById(R.id.tv_loc);
        AppDriver.waitFor(() -> plate.getText().toString().contains("B") && loc.getText().toString().contains("Shenzhen"), 300);
        assertEquals(act.getString(R.string.str_num) + "粤B12345", plate.getText().toString());
        assertEquals(act.getString(R.string.loaction) + "Futian, Shenzhen", loc.getText().toString());
        assertEquals(2, ((ListView) act.findViewById(R.id.lv_info)).getAdapter().getCount());
    }

    @Test
    public void settingsSendDefenceAndSpeedLimitAndOpenTheRows() throws Exception {
        Activity act = open(new Intent().putExtra("chooseFlag", 3));
        ToggleButton speed = act.findViewById(R.id.tb_over_speed_setting), defence = act.findViewById(R.id.tb_defence_switch);
        AppDriver.waitFor(speed::isChecked, 300);
        assertFalse(defence.isChecked());
        defence.performClick();
        speed.performClick();
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() == 2, 300);
        speed.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.et_oil_price)).setText("80");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(speed::isChecked, 300);
        act = open(new Intent().putExtra("chooseFlag", 3));
        AppDriver.waitFor(((ToggleButton) act.findViewById(R.id.tb_defence_switch))::isChecked, 300);
        act.findViewById(R.id.rl_defence_setting).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DefenceSettingAct.class.getName(), next.getComponent().getClassName());
        assertEquals(80, ((GpsUserDefence) next.getSerializableExtra("gpsUserDefence")).getSpeedLimit());
        act.findViewById(R.id.rl_send_command).performClick();
        assertEquals(MyActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playbackPlaysTheDayOrTheTripRowsTrack() throws Exception {
        Activity act = open(new Intent().putExtra("chooseFlag", 1));
        SeekBar bar = act.findViewById(R.id.seekBar_play), speed = act.findViewById(R.id.sb_speed);
        AppDriver.waitFor(() -> bar.getMax() > 0, 300);
        assertEquals(5, bar.getMax());
        assertEquals(5, map(act, R.id.mv_playback).getLines().get(0).size());
        act.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(2, bar.getProgress());
        for (int i = 0; i < 7; i++) act.findViewById(R.id.tv_add).performClick();
        assertEquals(10, speed.getProgress());
        for (int i = 0; i < 11; i++) act.findViewById(R.id.tv_sub).performClick();
        assertEquals(0, speed.getProgress());
        Route.RouteData trip = new Route.RouteData();
        trip.startTime = DateUtil.getTodayDate() + " 08:01:00";
        trip.endTime = DateUtil.getTodayDate() + " 08:03:00";
        SeekBar tripBar = open(new Intent().putExtra("date", DateUtil.getTodayDate()).putExtra("routeData", trip)
                .putExtra("chooseFlag", 1)).findViewById(R.id.seekBar_play);
        AppDriver.waitFor(() -> tripBar.getMax() > 0, 300);
        assertEquals(3, tripBar.getMax());
    }
}
