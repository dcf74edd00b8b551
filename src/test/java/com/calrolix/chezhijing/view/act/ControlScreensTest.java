/*
 * These Robolectric tests cover defence control, the one-key OBD test, restriction days and the
 * speed limit, all opened from the home screen's menu through AppDriver.menu for a chosen car.
 * until advances the main looper by 500 ms per try and fails if its condition never holds.
 * defence(sim) reads the device's state from the server through the GetDefence request, so tests
 * can check what the app actually sent. CAR1 is online and accepts the password "123456". CAR2
 * shows as offline, and the server refuses its cut-oil command.
 */
package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.hardware.Sensor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.*;
import com.calrolix.timepicker.view.KCalendar;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.function.*;

/** Defence control, the one-key OBD test, restriction days and speed limit. */
@RunWith(RobolectricTestRunner.class)
public class ControlScreensTest {
    /**
     * These are the two device ids the server knows: car 1 and car 2.
     */
    static final String CAR1 = "868120300000001", CAR2 = "868120300000002";
    final AppDriver driver;

    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver, which
     * stop() ends afterwards.
     */
    public ControlScreensTest() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Makes the car the home screen's current car and picks the menu entry dec; returns the screen it opens. */
    Activity menu(Activity home, String sim, int dec) throws Exception {
        AppDriver.menu(home, sim, dec);
        // Menu entries above 12 open a dialog on the home screen instead of a new screen, so
        // nothing is waited for and null is returned.
        return dec > 12 ? null : driver.open(driver.waitForStart());
    }

    /** Runs the clock, with the stand-in's answers, until done. */
    static void until(BooleanSupplier done) {
        AppDriver.waitFor(() -> {
            // The clock advances before each check, so delayed posts such as polling and dialog
            // callbacks get the chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return done.getAsBoolean();
        }, 300);
        // If the wait runs out, this assert turns the timeout into a test failure.
        assertTrue(done.getAsBoolean());
    }

    /** The device's defence state on the stand-in. */
    JSONObject defence(String sim) {
        // A one-element array lets the callback store its answer where the method can read it
        // after the wait.
        JSONObject[] got = new JSONObject[1];
        ApiRequest.send(driver.app, "GetDefence", Collections.singletonMap("deviceId", sim), new NetListener.Callback() {
            // A failure leaves got[0] null, so until runs out and fails the test.
            public void onFailure(NetworkReasonEnums reason, String message) {
            }

            public void onSuccess(List result) {
                got[0] = (JSONObject) result.get(0);
            }
        });
        until(() -> got[0] != null);
        return got[0];
    }

    static int image(View view) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, which tests
        // compare with R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Types into the latest dialog's field and confirms (its button, else the positive one). */
    static void enter(int field, int button, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        // A button of 0 selects the dialog's positive button, used by dialogs that have no own
        // confirm view.
        if (button == 0) yes(); else dialog.findViewById(button).performClick();
        AppDriver.waitFor(() -> true, 0);
    }

    @Test
    public void defence() throws Exception {
        Activity screen = menu(driver.home(), CAR1, 3);
        View up = screen.findViewById(R.id.iv_shakeImgUp);
        // A fresh screen for car 1 starts with defence off.
        until(() -> image(up) == R.drawable.set_defend_off_up);
        click(screen, R.id.btn_set_defence);
        yes();
        until(() -> image(up) == R.drawable.set_defend_on_up);

        // In the invisible mode, the first press asks for confirmation and shows the visible
        // image. The second press needs no dialog and switches to the invisible image.
        click(screen, R.id.rb_car_invisible);
        click(screen, R.id.btn_set_defence);
        yes();
        until(() -> image(up) == R.drawable.car_visible_up);
        click(screen, R.id.btn_set_defence);
        until(() -> image(up) == R.drawable.car_invisible_up);

        click(screen, R.id.rb_duan_oil_duan_dian);
        click(screen, R.id.iv_shakeImgUp);
        // An empty password is refused on the screen with the toast that asks for the device
        // password; the retry with "123456" then reaches the server and sets relay to "1".
        enter(R.id.et_psw_duan_oil, R.id.btn_Positive, "");
        assertEquals(screen.getString(R.string.cont_shurushebeimima), ShadowToast.getTextOfLatestToast());
        enter(R.id.et_psw_duan_oil, R.id.btn_Positive, "123456");
        until(() -> "1".equals(defence(CAR1).optString("relay")));

        click(screen, R.id.rb_car_workmode);
        // The work mode dialog opens with the low mode selected.
        assertEquals(R.drawable.alarm_cb_p, image(ShadowDialog.getLatestDialog().findViewById(R.id.img_low)));
        // Two accelerometer readings 200 ms apart, with x going from 0 to 100, act as a shake;
        // after it the default mode is selected.
        for (float x : new float[]{0, 100}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ShakeSensorRegistry.getSensor(false).onSensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 9.8f}).build());
        }
        assertEquals(R.drawable.alarm_cb_p, image(ShadowDialog.getLatestDialog().findViewById(R.id.img_default)));
    }

    @Test
    public void defenceRefusals() throws Exception {
        Activity screen = menu(driver.home(), CAR2, 3);
        String offline = screen.getString(R.string.device_outLine);
        // For the offline car 2, the notice text shows the offline message, and the defence button
        // only shows a toast without opening a confirm dialog.
        until(() -> offline.equals(text(screen, R.id.tv_set_up_defence_notify)));
        click(screen, R.id.btn_set_defence);
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Speech is given only after the TextToSpeech reports a successful init, so the test
        // reports that init itself and then reads what was spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(offline, shadowOf(tts).getLastSpokenText());

        click(screen, R.id.rb_duan_oil_duan_dian);
        click(screen, R.id.iv_shakeImgUp);
        enter(R.id.et_psw_duan_oil, R.id.btn_Positive, "654321");
        AppDriver.waitFor(() -> "Wrong device password".equals(ShadowToast.getTextOfLatestToast()), 300);
        assertEquals("Wrong device password", ShadowToast.getTextOfLatestToast());
        // After the refused password, car 2's relay on the server stays "0".
        assertEquals("0", defence(CAR2).optString("relay"));

        // After logging in with car 1's IMEI, the cut-oil option is not shown.
        Activity imeiScreen = menu(driver.open(driver.logIn(CAR1, "123456", true)), CAR1, 3);
        assertFalse(imeiScreen.findViewById(R.id.rb_duan_oil_duan_dian).isShown());
    }

    static int band(OneKeyTestAct screen) {
        // Reads the colour of the top band; this throws if its background is not a ColorDrawable.
        return ((android.graphics.drawable.ColorDrawable) screen.getTopLayout().getBackground()).getColor();
    }

    static String system(Activity screen, int group) {
        ExpandableListView list = screen.findViewById(R.id.expandListView);
        // The group row is built straight from the adapter, so its text is read without the list
        // having to lay it out.
        return text(list.getExpandableListAdapter().getGroupView(group, false, null, list));
    }

    /** A device state as the car-state poll hands it on. */
    static MarkerDataEntity state(String motion, String parking, String status) {
        // These entities are handed straight to onMarkerDataUpdated, in place of waiting for the
        // poll, to put the car into a chosen state.
        MarkerDataEntity state = new MarkerDataEntity();
        state.setMotionState(motion);
        state.setParkingState(parking);
        state.setStatus(status);
        return state;
    }

    @Test
    public void obdTest() throws Exception {
        OneKeyTestAct screen = (OneKeyTestAct) menu(driver.home(), CAR1, 8);
        String ready = screen.getString(R.string.device_is_ignition);
        until(() -> text(screen, R.id.tv_infor).equals(ready));
        screen.onMarkerDataUpdated(state("1", "0", "1")); // parked, though its motion is not 0
        click(screen, R.id.btn_detection);
        assertEquals(screen.getString(R.string.text_warning_tip),
                text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dection_tip)));
        // An empty status first changes the info text away from ready; the clock then brings it
        // back to ready before the next test run.
        screen.onMarkerDataUpdated(state("1", "1", "")); // no status: the ignition is off
        assertNotEquals(ready, text(screen, R.id.tv_infor));
        until(() -> text(screen, R.id.tv_infor).equals(ready));
        click(screen, R.id.btn_detection);
        until(() -> screen.findViewById(R.id.expandListView).isShown());
        assertTrue(screen.findViewById(R.id.img_testing).isShown());
        assertTrue(system(screen, 0).endsWith("Testing..."));
        until(() -> text(screen, R.id.tv_progress).equals("100%"));
        // The finished test reports one engine fault and a score of 90, and the band takes the
        // tilte_register_act colour.
        assertEquals("engine    1 fault(s)", system(screen, 0));
        assertEquals("   Health score: 90 points", text(screen, R.id.tv_testing_infor));
        assertTrue(screen.findViewById(R.id.tv_testing_infor).isShown());
        assertEquals(screen.getResources().getColor(R.color.tilte_register_act), band(screen));

        click(screen, R.id.btn_re_detection);
        until(() -> screen.findViewById(R.id.img_testing).isShown());
        // A stopped state that arrives while a retest runs brings up a dialog and enables the
        // detection button again.
        screen.onMarkerDataUpdated(state("0", "0", "0"));
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(screen.findViewById(R.id.btn_detection).isEnabled());
    }

    @Test
    public void obdNotReadyHistoryAndBands() throws Exception {
        OneKeyTestAct screen = (OneKeyTestAct) menu(driver.home(), CAR2, 8);
        // Car 2 shows the history link, and pressing detection only shows the warning tip.
        until(() -> screen.findViewById(R.id.tv_history_test).isShown());
        click(screen, R.id.btn_detection);
        assertEquals(screen.getString(R.string.text_warning_tip),
                text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dection_tip)));
        click(screen, R.id.tv_history_test);
        // The history with score 89.9 gives the orange band 0xffee7f2b. A later score of 59.9
        // turns the band red, 0xffff0000.
        until(() -> text(screen, R.id.tv_testing_infor).contains("89.9"));
        assertEquals(0xffee7f2b, band(screen));
        ObsInfo low = new ObsInfo();
        low.fraction = "59.9";
        screen.onObsInfoReceived(low);
        until(() -> band(screen) == 0xffff0000);
    }

    /** Picks the mode in the restriction menu's picker (then the tail digit, if any); returns the calendar opened. */
    KCalendar mode(Activity home, int position, String digit) throws Exception {
        // Entry 13 opens the mode picker as a dialog, so the restriction screen is waited for only
        // after a mode is picked.
        menu(home, CAR1, 13);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView_select_time_histoty);
        list.performItemClick(null, position, position);
        // The tail-number mode first asks for a digit in a second dialog.
        if (digit != null) enter(R.id.et_oil_price, 0, digit);
        return driver.open(driver.waitForStart()).findViewById(R.id.popupwindow_calendar);
    }

    /** This month's days as sent, "01,03,…": those marked on the calendar, or those wanted. */
    static String days(KCalendar cal, IntPredicate wanted) {
        StringBuilder days = new StringBuilder();
        Calendar month = Calendar.getInstance();
        for (int i = 1; i <= month.getActualMaximum(Calendar.DATE); i++) {
            // Tags have the form year-month-day with a two-digit month and day. A day counts as
            // marked when its cell has a background. Without a calendar, the wanted predicate
            // decides, so odd days in a 30-day month give "01,03,…,29".
            if (cal != null ? cal.findViewWithTag(String.format("%tY-%<tm-%02d", month, i)).getBackground() != null : wanted.test(i)) {
                days.append(days.length() > 0 ? "," : "").append(String.format("%02d", i));
            }
        }
        return days.toString();
    }

    @Test
    public void restrictionAndSpeedLimit() throws Exception {
        Activity home = driver.home();
        KCalendar cal = mode(home, 0, null);
        // Mode 0 marks the odd days.
        assertEquals(days(null, i -> i % 2 == 1), days(cal, null));
        // Clicking the 2nd adds it and clicking the 1st removes it, so the days sent are the odd
        // ones from 3 on, plus 02.
        cal.findViewWithTag(String.format("%tY-%<tm-02", Calendar.getInstance())).performClick();
        cal.findViewWithTag(String.format("%tY-%<tm-01", Calendar.getInstance())).performClick();
        String sent = days(null, i -> i % 2 == 1 && i > 1 || i == 2);
        assertEquals(sent, days(cal, null));
        // The car number view sends the marked days; the server must then store exactly that
        // string.
        click((Activity) cal.getContext(), R.id.tv_car_num);
        until(() -> sent.equals(defence(CAR1).optString("restriction")));

        menu(home, CAR1, 14);
        // Entry 14 asks for the speed limit, and 80 is confirmed with the positive button.
        enter(R.id.et_oil_price, 0, "80");
        until(() -> defence(CAR1).optInt("speedLimit") == 80);
        assertEquals(home.getString(R.string.str_send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restrictionModesAndSpeedBound() throws Exception {
        Activity home = driver.home();
        // Mode 1 marks even days. Mode 2 with digit 7 marks the 7th, 17th and 27th. Mode 3 marks
        // none.
        assertEquals(days(null, i -> i % 2 == 0), days(mode(home, 1, null), null));
        assertEquals(days(null, i -> i % 10 == 7), days(mode(home, 2, "7"), null));
        assertEquals("", days(mode(home, 3, null), null));
        KCalendar cal = mode(home, 0, null);
        // A drag from near the right edge to near the left edge moves the calendar on one month.
        cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cal.getWidth() - 10, 100, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 100, 0)); // to the next month
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        View first = cal.findViewWithTag(String.format("%tY-%<tm-01", next)); // the 1st is marked in this month
        first.performClick();
        assertNotNull(first.getBackground());

        menu(home, CAR1, 14);
        // A limit of 1000 is refused with the toast asking for a valid speed.
        enter(R.id.et_oil_price, 0, "1000");
        assertEquals(home.getString(R.string.str_please_speed), ShadowToast.getTextOfLatestToast());
        Toast refused = ShadowToast.getLatestToast();
        menu(home, CAR1, 14);
        enter(R.id.et_oil_price, 0, "");
        AppDriver.waitFor(() -> false, 30);
        // An empty limit shows no new toast: the latest one is still the same object. The server
        // keeps 120, so neither refused entry changed it.
        assertSame(refused, ShadowToast.getLatestToast());
        assertEquals(120, defence(CAR1).optInt("speedLimit"));
    }
}
