package com.calrolix.chezhijing.view.act;

import static com.calrolix.chezhijing.view.act.DefenceCtrlActTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.timepicker.view.KCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
public class LimitLineActTest {
    AppDriver d;
    Activity home;

    @Before
    public void start() throws Exception {
        d = new AppDriver();
        home = d.home();
    }

    @After
    public void stop() {
        d.stop();
    }

    /** Picks the mode in the menu's picker (the tail digit when given) and opens the calendar. */
    private KCalendar mode(int position, String digit) throws Exception {
        menu(d, home, CAR1, 13);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView_select_time_histoty);
        list.performItemClick(null, position, position);
        if (digit != null) enter(digit);
        return d.open(d.waitForStart()).findViewById(R.id.popupwindow_calendar);
    }

    private static void enter(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_oil_price)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> true, 0);
    }

    /** This month's days, "01,03,…": those marked on the calendar (want null) or those wanted. */
    private static String days(KCalendar cal, IntPredicate want) {
        StringBuilder days = new StringBuilder();
        Calendar c = Calendar.getInstance();
        for (int i = 1; i <= c.getActualMaximum(Calendar.DATE); i++) {
            if (want == null ? cal.findViewWithTag(String.format("%tY-%<tm-%02d", c, i)).getBackground() != null : want.test(i)) {
                days.append(days.length() > 0 ? "," : "").append(String.format("%02d", i));
            }
        }
        return days.toString();
    }

    @Test
    public void oddDaysToggledAndSentThenSpeedLimit() throws Exception {
        KCalendar cal = mode(0, null);
        assertEquals(days(cal, i -> i % 2 == 1), days(cal, null));
        cal.findViewWithTag(String.format("%tY-%<tm-02", Calendar.getInstance())).performClick();
        cal.findViewWithTag(String.format("%tY-%<tm-01", Calendar.getInstance())).performClick();
        String sent = days(cal, i -> i % 2 == 1 && i > 1 || i == 2);
        assertEquals(sent, days(cal, null));
        ((Activity) cal.getContext()).findViewById(R.id.tv_car_num).performClick();
        AppDriver.waitFor(() -> sent.equals(defence(d, CAR1).optString("restriction")), 50);
        assertEquals(sent, defence(d, CAR1).optString("restriction"));

        menu(d, home, CAR1, 14);
        enter("80");
        AppDriver.waitFor(() -> defence(d, CAR1).optInt("speedLimit") == 80, 50);
        assertEquals(home.getString(R.string.str_send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modesMarkTheirDaysAndSpeedIsBounded() throws Exception {
        assertEquals(days(null, i -> i % 2 == 0), days(mode(1, null), null));
        assertEquals(days(null, i -> i % 10 == 7), days(mode(2, "7"), null));
        assertEquals("", days(mode(3, null), null));

        menu(d, home, CAR1, 14);
        enter("1000");
        assertEquals(home.getString(R.string.str_please_speed), ShadowToast.getTextOfLatestToast());
        Toast refused = ShadowToast.getLatestToast();
        menu(d, home, CAR1, 14);
        enter("");
        AppDriver.waitFor(() -> false, 30);
        assertSame(refused, ShadowToast.getLatestToast());
        assertEquals(120, defence(d, CAR1).optInt("speedLimit"));
    }
}
