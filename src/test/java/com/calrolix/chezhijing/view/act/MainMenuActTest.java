package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppSession;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActTest {

    private AppDriver driver;
    private ActivityController<MainMenuAct> c;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Logs in and opens the home screen, waiting for its car, home data and banners. */
    private MainMenuAct home(String account, boolean imei) throws Exception {
        c = Robolectric.buildActivity(MainMenuAct.class, driver.logIn(account, "123456", imei)).setup();
        AppDriver.waitFor(() -> c.get().getSharedPreferences("session", 0).contains("obdType")
                && text(R.id.btn_car_keepfit).endsWith("points")
                && ((ViewGroup) c.get().findViewById(R.id.indicator)).getChildCount() > 0, 300);
        return c.get();
    }

    private String text(int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    private String started() {
        return driver.waitForStart().getComponent().getShortClassName();
    }

    @Test
    public void homeShowsTheCurrentCarItsDataBannersAndMenu() throws Exception {
        MainMenuAct home = home("demo", false);
        assertEquals("Demo car 1", text(R.id.tv_title_function));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_middle_noobd).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_middle).getVisibility());
        assertEquals("92 points", text(R.id.btn_car_keepfit));
        assertEquals("120 days left", text(R.id.tv_annual));
        assertEquals("Overdue by 15 days", text(R.id.tv_insurance));
        ViewGroup dots = home.findViewById(R.id.viewGroup);
        assertEquals(2, dots.getChildCount());
        ((ViewPager) home.findViewById(R.id.draggable_grid_view_pager)).setCurrentItem(1);
        assertNotEquals(dots.getChildAt(0).getBackground().getConstantState(), dots.getChildAt(1).getBackground().getConstantState());

        ViewPager banners = home.findViewById(R.id.viewPager_main);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
        int page = banners.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(page + 1, banners.getCurrentItem());
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(page + 1, banners.getCurrentItem());
        c.resume();

        home.findViewById(R.id.btn_set_oilPrice).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.et_oil_price);
        assertEquals("7.85", price.getText().toString());
        price.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        home.findViewById(R.id.btn_set_oilPrice).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_oil_price)).setText("8.5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> "8.5".equals(AppSession.getOilPrice(home)), 300);
        assertEquals("8.5", AppSession.getOilPrice(home));

        home.findViewById(R.id.btn_car_keepfit).performClick();
        assertEquals(".view.act.CarKeepFitAct", started());
        home.findViewById(R.id.btn_back_title1).performClick();
        assertEquals(".view.act.SettingAct", started());
        home.findViewById(R.id.tv_car_num).performClick();
        Intent list = driver.waitForStart();
        ListView cars = (ListView) ((ViewGroup) driver.open(list).findViewById(R.id.base_other_bottom)).getChildAt(0);
        AppDriver.waitFor(() -> cars.getCount() == 2, 300);
        cars.performItemClick(null, 1, 1);
        c.pause().resume();
        AppDriver.waitFor(() -> text(R.id.tv_title_function).equals("Demo car 2"), 300);
        assertEquals("868120300000002", CarInfoUtils.getCurrentCar(home).getSim_id());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_middle).getVisibility());
        assertEquals("Device offline", text(R.id.tv_car_state));
    }
}
