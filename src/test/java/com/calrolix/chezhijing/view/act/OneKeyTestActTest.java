package com.calrolix.chezhijing.view.act;

import static com.calrolix.chezhijing.view.act.DefenceCtrlActTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OneKeyTestActTest {
    AppDriver d;

    @Before
    public void start() throws Exception {
        d = new AppDriver();
    }

    @After
    public void stop() {
        d.stop();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int band(OneKeyTestAct a) {
        return ((ColorDrawable) a.getTopLayout().getBackground()).getColor();
    }

    private static String system(Activity a, int group) {
        ExpandableListView list = a.findViewById(R.id.expandListView);
        return ((TextView) list.getExpandableListAdapter().getGroupView(group, false, null, list)).getText().toString();
    }

    private static void run(int seconds) {
        for (int i = 0; i < seconds * 2; i++) AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return true;
        }, 1);
    }

    @Test
    public void detectsTicksOffSystemsAndScores() throws Exception {
        OneKeyTestAct a = (OneKeyTestAct) menu(d, d.home(), CAR1, 8);
        AppDriver.waitFor(() -> text(a, R.id.tv_infor).equals(a.getString(R.string.device_is_ignition)), 300);
        a.findViewById(R.id.btn_detection).performClick();
        AppDriver.waitFor(() -> a.findViewById(R.id.expandListView).isShown(), 300);
        assertTrue(a.findViewById(R.id.img_testing).isShown());
        run(8);
        assertTrue(system(a, 0).endsWith("Testing..."));
        run(8);
        assertEquals("100%", text(a, R.id.tv_progress));
        assertEquals("engine    1 fault(s)", system(a, 0));
        assertEquals("brake    Normal", system(a, 1));
        assertEquals("   Health score: 90 points", text(a, R.id.tv_testing_infor));
        assertEquals(a.getResources().getColor(R.color.tilte_register_act), band(a));

        a.findViewById(R.id.btn_re_detection).performClick();
        AppDriver.waitFor(() -> a.findViewById(R.id.img_testing).isShown(), 300);
        run(2);
        MarkerDataEntity parked = new MarkerDataEntity();
        parked.setMotionState("0");
        parked.setStatus("0");
        a.onMarkerDataUpdated(parked);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(a.findViewById(R.id.btn_detection).isEnabled());
    }

    @Test
    public void notReadyWarnsAndHistoryShowsTheBandAtOnce() throws Exception {
        OneKeyTestAct a = (OneKeyTestAct) menu(d, d.home(), CAR2, 8);
        AppDriver.waitFor(() -> a.findViewById(R.id.tv_history_test).isShown(), 300);
        a.findViewById(R.id.btn_detection).performClick();
        assertEquals(a.getString(R.string.text_warning_tip),
                text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dection_tip)));
        a.findViewById(R.id.tv_history_test).performClick();
        AppDriver.waitFor(() -> text(a, R.id.tv_testing_infor).contains("89.9"), 300);
        assertEquals(0xffee7f2b, band(a));
        ObsInfo low = new ObsInfo();
        low.fraction = "59.9";
        a.onObsInfoReceived(low);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xffff0000, band(a));
    }
}
