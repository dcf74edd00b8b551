/*
 * These Robolectric tests cover the car location screen (CarLocAct) and the home screen's car map.
 * Before each test a GPS fix at 22.5, 114.0 is simulated, and the Geo shadow answers every
 * Geocoder lookup with one fixed address. Each test opens a screen and waits through
 * AppDriver.waitFor for work that arrives later, such as markers, track lines or a seek bar's
 * maximum. It then checks the map, the views, the toasts, the dialogs and the intents the screen
 * started. The chooseFlag extra picks which part of CarLocAct opens: the tests use 0 for the
 * track, 1 for playback and 3 for settings. The static Geo.gate latch lets a test hold address
 * lookups until it releases them.
 */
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
import android.view.*;
import android.widget.*;

import com.baidu.mapapi.map.*;
import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.text.DateUtil;
import com.example.Command.view.act.MyActivity;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

/**
 * The Config line registers Geo as a shadow, so any address lookup made during these tests returns
 * "Futian, Shenzhen" and never reaches a real geocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarLocActTest.Geo.class)
public class CarLocActTest {

    /**
     * A new driver is made before each test and stopped after it, so no test sees another test's
     * screens.
     */
    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.home();
        // This fix is the "me" position: the navigation check at the end of the track test expects
        // it as the start of the geo URI, "geo:22.5,114.0".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.0);
        // The permission is granted before the location is simulated, so screens that ask for fine
        // location get the simulated fix.
        shadowOf(driver.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(driver.app.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * The helper only sets the target class on the intent, so callers pass just the extras, for
     * example chooseFlag.
     */
    private Activity open(Intent intent) throws Exception {
        return driver.open(intent.setClass(driver.app, CarLocAct.class));
    }

    /**
     * Throws if the id is not a MapView in this activity's layout.
     */
    private static BaiduMap map(Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    @Test
    public void carMapShowsTheCarsWhileInFrontAndOpensTheTappedOne() throws Exception {
        // The controller is kept so the test can pause the screen later and check that the map
        // stops changing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity act = controller.get();
        MapView view = act.findViewById(R.id.main_mv);
        BaiduMap map = view.getMap();
        AppDriver.waitFor(() -> map.getMarkers().size() == 3, 300); // me and two cars
        // The info text counts the two cars, one offline and one online, and leaves out the "me"
        // marker counted in the wait above.
        assertEquals("offline: 1\nonline: 1\ntotal: 2", map.getInfo());
        act.findViewById(R.id.cb_satellite).performClick();
        assertEquals(act.getString(R.string.str_weixing_on), ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.btn_back_title1).performClick();
        assertEquals(SystemSettingAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The marker list is captured while paused; after 20 s of clock, markers are still the
        // same list, which shows no polling redraws them while the screen is in the background.
        controller.pause();
        List<Marker> shown = map.getMarkers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The condition never holds, so this call always runs its full length of 30 and gives any
        // late background work the chance to change the markers.
        AppDriver.waitFor(() -> false, 30);
        assertEquals(shown, map.getMarkers());
        // At zoom 11 a degree spans 256 × 2^11 / 360 ≈ 1456.4 px. Car 2 lies 0.0523° east and
        // 0.0104° north of car 1, the centre, so the tap lands about 76.2 px right and 15.1 px up.
        float scale = 256 * 2048 / 360f; // car 2 from car 1, the centre, at zoom 11
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                view.getWidth() / 2 + 0.0523f * scale, view.getHeight() / 2 - 0.0104f * scale, 0));
        Intent next = shadowOf(act).getNextStartedActivity();
        // The class name and the chooseFlag are joined into one string, so a single assert checks
        // both the screen started and its flag 1.
        assertEquals(CarLocAct.class.getName() + 1, next.getComponent().getClassName() + next.getIntExtra("chooseFlag", 0));
        // Tapping car 2 also makes it the session's device.
        assertEquals("868120300000002", AppSession.getDeviceId(act));
    }

    @Test
    public void carMarkersInfoWindowListsTheirActions() throws Exception {
        Activity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapView view = act.findViewById(R.id.main_mv);
        AppDriver.waitFor(() -> view.getMap().getMarkers().size() == 3, 300);
        // The same scale is used as in the test above, with car 1 at the view centre as the origin
        // of the offsets.
        float scale = 256 * 2048 / 360f, x = view.getWidth() / 2, y = view.getHeight() / 2; // car 1 in the centre
        PopupWindow before = shadowOf(driver.app).getLatestPopupWindow();
        // The "me" marker lies 0.0579° west and 0.0431° south of car 1. Tapping it must start
        // nothing and must not open a new popup, which is checked by comparing the popup with the
        // one captured before the tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 0.0579f * scale, y + 0.0431f * scale, 0)); // me
        assertNull(shadowOf(act).getNextStartedActivity());
        assertSame(before, shadowOf(driver.app).getLatestPopupWindow());
        // Each pass reopens car 2's window and picks one row of its "More" list: rows 3, 4 and 5.
        for (int pick : new int[]{3, 4, 5}) {
            List<Marker> shown = view.getMap().getMarkers();
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 0.0523f * scale, y - 0.0104f * scale, 0)); // car 2
            assertEquals(1, shadowOf(act).getNextStartedActivity().getIntExtra("chooseFlag", -1));
            // The saved sim id is emptied after the tap, so the device id check below shows which
            // rows store car 2's id again: rows 3 and 4 do, and row 5 leaves it empty.
            AppSession.saveSimId(act, "");
            View window = shadowOf(driver.app).getLatestPopupWindow().getContentView();
            assertEquals(Arrays.asList("Demo car 2", "More"), AppDriver.texts(window));
            ((ViewGroup) window).getChildAt(1).performClick();
            AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
            // Row 3 of the More list is the settings entry, which is why picking it starts
            // CarLocAct with chooseFlag 3.
            assertEquals(act.getString(R.string.str_setting), more.getListView().getAdapter().getItem(3));
            more.getListView().performItemClick(null, pick, pick);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(act).getNextStartedActivity();
            // A missing intent and a missing chooseFlag both map to -1, so only row 3 may start a
            // screen that carries a flag.
            assertEquals(pick == 3 ? 3 : -1, next == null ? -1 : next.getIntExtra("chooseFlag", -1));
            assertEquals(pick < 5 ? "868120300000002" : "", AppSession.getDeviceId(act));
            // Only row 5 changes the markers, so the long wait runs only for it; the assert after
            // it checks that rows 3 and 4 leave the markers unchanged.
            if (pick == 5) AppDriver.waitFor(() -> !shown.equals(view.getMap().getMarkers()), 300);
            assertEquals(pick == 5, !shown.equals(view.getMap().getMarkers()));
        }
    }

    @Test
    public void trackAppendsNewPositionsTogglesAndNavigates() throws Exception {
        ActivityController<CarLocAct> controller = Robolectric.buildActivity(CarLocAct.class,
                new Intent(driver.app, CarLocAct.class).putExtra("chooseFlag", 0)).setup();
        Activity act = controller.get();
        BaiduMap map = map(act, R.id.mv_track);
        // The track line appears once the first position has loaded.
        AppDriver.waitFor(() -> map.getLines().size() == 1, 300);
        RadioGroup tabs = act.findViewById(R.id.rg_group);
        // Switching to the playback tab and pausing then resuming must not let the hidden track
        // keep growing: after 10 s of clock it still has 1 point.
        tabs.getChildAt(1).performClick(); // the track hides behind playback, over a pause
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppDriver.waitFor(() -> false, 30);
        assertEquals(1, map.getLines().get(0).size());
        tabs.getChildAt(0).performClick();
        // Each 10 s of clock brings one new position, so n points are expected up to 5. For n = 6
        // the expected count stays at min(6, 5) = 5, and the wait is short (30) because the line
        // must not grow.
        for (int n = 2; n <= 6; n++) { // the 6th answer repeats the track's last heart time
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
        // Confirming the view tip dialog turns off the location tip in the session.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSession.isShowLocTip(act));
        act.findViewById(R.id.btn_location_car_people).performClick();
        // The navigation URI runs from the simulated fix, 22.5, 114.0, to the car at 22.5471,
        // 114.0639.
        assertEquals("geo:22.5,114.0?q=22.5471,114.0639", shadowOf(act).getNextStartedActivity().getDataString());
    }

    /** The device's geocoder: one address for any position, once the gate, if any, opens. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * When gate is null, lookups answer at once. A latch with count 1 blocks each lookup until
         * the test counts it down.
         */
        static java.util.concurrent.CountDownLatch gate;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws InterruptedException {
            // await blocks the calling thread, whichever it is, until countDown; an interrupt
            // propagates as InterruptedException.
            if (gate != null) gate.await();
            Address found = new Address(Locale.CHINA);
            found.setAddressLine(0, "Futian, Shenzhen");
            return Collections.singletonList(found);
        }
    }

    @Test
    public void infoShowsDecodedNameAndPlateAndTheAddress() throws Exception {
        // A chooseFlag of 9 still opens on tab 0, as the check on the radio group below shows.
        Activity act = open(new Intent().putExtra("chooseFlag", 9));
        RadioGroup tabs = act.findViewById(R.id.rg_group);
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView plate = act.findViewById(R.id.tv_num), loc = act.findViewById(R.id.tv_loc);
        // The wait goes on until both texts hold more than their labels: the plate and the
        // geocoded address.
        AppDriver.waitFor(() -> plate.length() > 14 && loc.length() > 10, 300);
        assertEquals(act.getString(R.string.str_num) + "粤B12345", plate.getText().toString());
        assertEquals(act.getString(R.string.loaction) + "Futian, Shenzhen", loc.getText().toString());
        // The info list holds two rows.
        assertEquals(2, ((ListView) act.findViewById(R.id.lv_info)).getAdapter().getCount());

        // A second screen is built and destroyed while its address lookup is held by the gate.
        // Releasing the gate afterwards lets that late answer arrive for a destroyed screen, and
        // the final wait gives it time to run. The test passes if nothing throws.
        Geo.gate = new java.util.concurrent.CountDownLatch(1); // the user leaves before the address comes
        Robolectric.buildActivity(CarLocAct.class, new Intent(driver.app, CarLocAct.class).putExtra("chooseFlag", 2))
                .setup().pause().stop().destroy();
        Geo.gate.countDown();
        AppDriver.waitFor(() -> false, 20);
    }

    @Test
    public void settingsSendDefenceAndSpeedLimitAndOpenTheRows() throws Exception {
        Activity act = open(new Intent().putExtra("chooseFlag", 3));
        ToggleButton speed = act.findViewById(R.id.tb_over_speed_setting);
        // The speed limit toggle is checked once the settings have loaded.
        AppDriver.waitFor(speed::isChecked, 300);
        act.findViewById(R.id.tb_defence_switch).performClick();
        speed.performClick();
        // Turning defence and the speed limit on or off each raise one toast, so two in all show
        // that both requests were answered.
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() == 2, 300);
        // Pressing the speed toggle again opens a dialog that asks for the limit; 80 is typed into
        // its field and confirmed.
        speed.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.et_oil_price)).setText("80");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(speed::isChecked, 300);
        // Reopening the settings shows that defence stays on, as loaded back from the server.
        act = open(new Intent().putExtra("chooseFlag", 3));
        AppDriver.waitFor(((ToggleButton) act.findViewById(R.id.tb_defence_switch))::isChecked, 300);
        act.findViewById(R.id.rl_defence_setting).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DefenceSettingAct.class.getName(), next.getComponent().getClassName());
        // The defence settings row hands the loaded settings on to DefenceSettingAct, with the
        // speed limit of 80 set above.
        assertEquals(80, ((GpsUserDefence) next.getSerializableExtra("gpsUserDefence")).getSpeedLimit());
        act.findViewById(R.id.rl_send_command).performClick();
        assertEquals(MyActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playbackPlaysTheDayOrTheTripRowsTrack() throws Exception {
        Activity act = open(new Intent().putExtra("chooseFlag", 1));
        SeekBar bar = act.findViewById(R.id.seekBar_play), speed = act.findViewById(R.id.sb_speed);
        AppDriver.waitFor(() -> bar.getMax() > 0, 300);
        assertEquals(4, bar.getMax()); // 5 points: indices 0 to 4
        assertEquals(2, map(act, R.id.mv_playback).getMarkers().size()); // the car and me
        act.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the bar's speed 5: a point each 166 ms
        assertEquals(2, bar.getProgress());
        // Starting from speed 5, seven taps would reach 12, but the bar holds at 10. The eleven
        // taps after that would go below zero, and the bar holds at 0.
        for (int i = 0; i < 7; i++) act.findViewById(R.id.tv_add).performClick();
        assertEquals(10, speed.getProgress());
        for (int i = 0; i < 11; i++) act.findViewById(R.id.tv_sub).performClick();
        assertEquals(0, speed.getProgress());
        // A trip row's times limit playback to that window. From 08:01 to 08:03 the seek bar gets
        // three points, so its maximum is 2 instead of 4 for the whole day.
        Route.RouteData trip = new Route.RouteData();
        trip.startTime = DateUtil.getTodayDate() + " 08:01:00";
        trip.endTime = DateUtil.getTodayDate() + " 08:03:00";
        SeekBar tripBar = open(new Intent().putExtra("date", DateUtil.getTodayDate()).putExtra("routeData", trip)
                .putExtra("chooseFlag", 1)).findViewById(R.id.seekBar_play);
        AppDriver.waitFor(() -> tripBar.getMax() > 0, 300);
        assertEquals(2, tripBar.getMax());
    }
}
