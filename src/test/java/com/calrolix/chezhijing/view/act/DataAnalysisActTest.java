/*
 * These Robolectric tests open the data analysis list from the home screen's chart icon, after a
 * demo login, and pick entry 0 (the mileage chart) or entry 1 (stop totals). drawn() renders the
 * chart onto a canvas that records each text drawn, so the labels can be checked in drawing order.
 * Stop totals depend on the sim id stored in AppSession before the list opens.
 */
package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import android.widget.*;

import com.calrolix.chezhijing.*;
import com.calrolix.chezhijing.text.AppSession;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.*;

/** The car map's chart button: the data analysis list, the mileage chart and the stop totals. */
@RunWith(RobolectricTestRunner.class)
public class DataAnalysisActTest {

    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        driver.logIn("demo", "123456", false);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * The three steps each wait for the screen the previous step started: the home screen, the
     * list, and then the entry's screen.
     */
    private Activity open(int entry) throws Exception {
        driver.open(new Intent(driver.app, MainActivity.class)).findViewById(R.id.iv_chart).performClick();
        ListView list = driver.open(driver.waitForStart()).findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
        return driver.open(driver.waitForStart());
    }

    private static List<String> drawn(View chart) {
        List<String> texts = new ArrayList<>();
        // The 320 × 400 bitmap only gives draw() a surface; the override records the strings
        // passed to this drawText overload, in drawing order.
        chart.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void mileageChartOfToday() throws Exception {
        MileageChartAct act = (MileageChartAct) open(0);
        // Month and day are not zero-padded, so month 3, day 7 gives "…-3-7".
        String day = NOW.getYear() + "-" + NOW.getMonthValue() + "-" + NOW.getDayOfMonth();
        AppDriver.waitFor(() -> drawn(act.findViewById(R.id.test)).size() > 3, 300);
        assertEquals(Arrays.asList(day, "Mileage (km)", "39.8", "Demo car 1", "12.35", "Demo car 2"),
                drawn(act.findViewById(R.id.test)));
        TextView time = act.findViewById(R.id.tv_chart_time);
        // The time text is cleared first, so the wait sees the car number button fill it again
        // with the day.
        time.setText("");
        act.getCarNumButton().performClick();
        AppDriver.waitFor(() -> time.length() > 0, 300);
        assertEquals(day, time.getText().toString());
    }

    @Test
    public void stopTotalsOrNoData() throws Exception {
        AppSession.saveSimId(driver.app, "868120300000001");
        ListView list = open(1).findViewById(R.id.lv_offline_stop);
        AppDriver.waitFor(() -> list.getCount() > 0, 300);
        // Car 1 has one stop, from 08:35 to 17:30, which is 8 h 55 min.
        assertEquals(NOW + " 08:35:00 ~ " + NOW + " 17:30:00  8 h 55 min", list.getItemAtPosition(0));
        // Car 2 has no stops, so the no-data view shows instead of the list.
        AppSession.saveSimId(driver.app, "868120300000002");
        View noData = open(1).findViewById(R.id.ll_no_data);
        AppDriver.waitFor(() -> noData.getVisibility() == View.VISIBLE, 300);
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    private static final LocalDate NOW = LocalDate.now();
}
