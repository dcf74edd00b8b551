package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.text.DateUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CarLocActTest {

    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.logIn("demo", "123456", false);
        AppSession.saveSimId(driver.app, "868120300000001");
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
    public void playbackPlaysTheDaysTrackWithItsControls() throws Exception {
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
    }

    @Test
    public void playbackOfATripRowShowsOnlyThatTrip() throws Exception {
        Route.RouteData trip = new Route.RouteData();
        trip.startTime = DateUtil.getTodayDate() + " 08:01:00";
        trip.endTime = DateUtil.getTodayDate() + " 08:03:00";
        Activity act = open(new Intent().putExtra("date", DateUtil.getTodayDate()).putExtra("routeData", trip)
                .putExtra("time", trip.startTime + " ~ " + trip.endTime).putExtra("chooseFlag", 1));
        SeekBar bar = act.findViewById(R.id.seekBar_play);
        AppDriver.waitFor(() -> bar.getMax() > 0, 300);
        assertEquals(3, bar.getMax());
    }
}
