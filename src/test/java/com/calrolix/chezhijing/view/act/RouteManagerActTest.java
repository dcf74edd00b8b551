/*
 * Robolectric tests of the trips screen, which shows one day's totals and trip list in a
 * RoutePager. The day changes through the previous and next buttons, a sideways swipe or the date
 * dialog. Before each test, start() logs in and stores the current SIM in the session, where the
 * screen looks for the car. assertDay waits until the distance total shows the expected value,
 * then checks the date label, all four totals and the trip count of the current page. Dates are
 * computed from today, so the expected days move with the clock.
 */
package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.baidu.mapapi.map.MapView;
import com.calrolix.chezhijing.*;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.view.RoutePager;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RouteManagerActTest {

    private static final LocalDate NOW = LocalDate.now();
    /**
     * Totals in the order distance, fuel, money, time. "---" marks a missing money value, or a day
     * without trips.
     */
    private static final String[] TODAY = {"39.8Km", "3.5L", "---", "1 h 15 min"}, YESTERDAY = {"5.0Km", "0.4L", "---",
            "28 min"}, NONE = {"---", "---", "---", "---"};
    private final String today = NOW.toString();
    private AppDriver driver;
    private RouteManagerAct trips;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.logIn("demo", "123456", false);
        AppSession.saveSimId(driver.app, "868120300000001"); // the current car, as the home screen keeps it
    }

    @After
    public void stop() {
        driver.stop();
    }

    private String text(int id) {
        return ((TextView) trips.findViewById(id)).getText().toString();
    }

    /** Waits for the day's totals (distance, fuel, money, time); its count of trips. */
    private void assertDay(LocalDate day, int count, String... totals) {
        // The distance arrives with the day's data, so it serves as the signal to check the rest.
        AppDriver.waitFor(() -> text(R.id.tv_total_route).equals(totals[0]), 300);
        assertEquals(day.toString(), text(R.id.tv_time_route));
        assertEquals(Arrays.asList(totals), Arrays.asList(text(R.id.tv_total_route), text(R.id.tv_total_use_oil),
                text(R.id.tv_total_moneny), text(R.id.tv_total_time)));
        // A page that never got an adapter counts as zero trips.
        assertEquals(count, list().getAdapter() == null ? 0 : list().getAdapter().getCount());
    }

    private ListView list() {
        int[] ids = {R.id.listView_route1, R.id.listView_route2, R.id.listView_route3, R.id.listView_route4};
        // The pager reuses four lists in turn, so page 6 shows listView_route3.
        return trips.findViewById(ids[((RoutePager) trips.findViewById(R.id.viewpager_route)).getCurrentItem() % 4]);
    }

    private void swipe(int fromX, int toX) {
        View pager = trips.findViewById(R.id.viewpager_route);
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events 0 to 11: down, ten moves in tenths of the distance (integer steps, 26 for 40
            // to 300), and the up at toX, since min(i, 10) holds the last position.
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, action, fromX + (toX - fromX) * Math.min(i, 10) / 10, 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // the frame that ends the settling is not drawn here
    }

    private AlertDialog dialogOf(int id) {
        // Clicking the view opens its dialog, which is then the latest alert dialog.
        trips.findViewById(id).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void pick(LocalDate day) {
        AlertDialog dialog = dialogOf(R.id.tv_time_route);
        ((DatePicker) dialog.findViewById(R.id.date)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void tripsOfADayAndPlayback() throws Exception {
        trips = (RouteManagerAct) driver.open(new Intent(driver.app, RouteManagerAct.class));
        // The first-run tip is showing when the screen opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertDay(NOW, 2, TODAY);
        // A row is built from the adapter and clicked, which starts the playback of trip 0.
        list().getAdapter().getView(0, null, list()).performClick();
        Intent play = driver.waitForStart();
        // The playback intent names CarLocAct, chooseFlag 1, the day, the trip's span from 08:00
        // to 08:35, and the trip data with its start time.
        assertEquals(Arrays.asList(CarLocAct.class.getName(), 1, today, today + " 08:00:00 ~ " + today + " 08:35:00",
                        today + " 08:00:00"), Arrays.asList(play.getComponent().getClassName(), play.getIntExtra("chooseFlag", 0),
                        play.getStringExtra("date"), play.getStringExtra("time"),
                        ((Route.RouteData) play.getSerializableExtra("routeData")).startTime));
        Activity playback = driver.open(play);
        AppDriver.waitFor(() -> ((SeekBar) playback.findViewById(R.id.seekBar_play)).getMax() > 0, 300);
        // The playback map draws the trip as one line of five points.
        assertEquals(5, ((MapView) playback.findViewById(R.id.mv_playback)).getMap().getLines().get(0).size());

        trips.findViewById(R.id.btn_sub_date).performClick();
        assertDay(NOW.minusDays(1), 1, YESTERDAY);
        // Swiping to the right goes back one day, from yesterday to the day before.
        swipe(40, 300);
        assertDay(NOW.minusDays(2), 0, NONE);
        pick(NOW.plusDays(1)); // refused: the swipe goes on from the day before yesterday
        swipe(300, 40);
        assertDay(NOW.minusDays(1), 1, YESTERDAY);
        // Next returns to today. Pressing it again on today keeps the date, so no future day is
        // shown.
        trips.findViewById(R.id.btn_add_date).performClick();
        assertDay(NOW, 2, TODAY);
        trips.findViewById(R.id.btn_add_date).performClick();
        assertEquals(today, text(R.id.tv_time_route));
        pick(NOW.minusDays(2));
        assertDay(NOW.minusDays(2), 0, NONE);
    }

    @Test
    public void oilPriceIsSavedAndPricesTheFuel() throws Exception {
        AppSession.saveOilPrice(driver.app, "8"); // as the home screen keeps it from the home data
        trips = (RouteManagerAct) driver.open(new Intent(driver.app, RouteManagerAct.class));
        // With a price of 8, 3.5 L costs 28.00.
        assertDay(NOW, 2, "39.8Km", "3.5L", "28.00", "1 h 15 min");
        AlertDialog dialog = dialogOf(R.id.view_set_oil);
        ((EditText) dialog.findViewById(R.id.et_oil_price)).setText(".");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // not a number: ignored
        dialog = dialogOf(R.id.view_set_oil);
        ((EditText) dialog.findViewById(R.id.et_oil_price)).setText("9.5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 50);
        // Reopening the dialog shows the stored 9.5.
        assertEquals("9.5", ((EditText) dialogOf(R.id.view_set_oil).findViewById(R.id.et_oil_price)).getText().toString());
        trips.findViewById(R.id.btn_sub_date).performClick();
        // Yesterday's 0.4 L at 9.5 costs 3.80.
        assertDay(NOW.minusDays(1), 1, "5.0Km", "0.4L", "3.80", "28 min");

        // A second opening of the screen shows no new dialog, since the tip shows only on the
        // first run.
        int shown = ShadowDialog.getShownDialogs().size();
        driver.open(new Intent(driver.app, RouteManagerAct.class));
        assertEquals("the first-run tip shows once", shown, ShadowDialog.getShownDialogs().size());
    }
}
