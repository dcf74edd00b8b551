/*
 * Robolectric tests drive the home screen through AppDriver, which logs in, supplies the server
 * data and reports each started activity. Most tests start with home(), which stores the built
 * activity in controller; text() then reads views from that activity, so text() only works after
 * home(). The tests act through clicks on views, dialog buttons and grid cells, then check texts,
 * visibility and the class of the next started screen. The last two tests use a bare Activity and
 * call MainMenuEnum directly, to check which entries are built and what gotoUi does for each car
 * state.
 */
package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.entity.MainMenu;
import com.calrolix.chezhijing.enums.MainMenuEnum;
import com.calrolix.chezhijing.text.*;
import com.calrolix.dynamicload.PluginConfig;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.store.UserStore;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

/** The home screen and its menu (MainMenuEnum). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own driver, and stop()
     * shuts it down after that test.
     */
    private final AppDriver driver;
    /**
     * Replaced by every home() call, so a second home() in one test makes text() read the newer
     * screen.
     */
    private ActivityController<MainMenuAct> controller;

    public MainMenuActTest() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Logs in and opens the home screen, waiting for its car, home data and banners. */
    private MainMenuAct home(String account, boolean imei) throws Exception {
        // setup() takes the activity through create, start and resume, so its loads are already
        // requested when the wait below begins.
        controller = Robolectric.buildActivity(MainMenuAct.class, driver.logIn(account, "123456", imei)).setup();
        // The car type, the home data and the banners arrive separately, so the screen counts as
        // ready only when all three are present: the session holds "obdType", the keep-fit button
        // ends in "points", and the banner indicator has at least one dot.
        AppDriver.waitFor(() -> controller.get().getSharedPreferences("session", Context.MODE_PRIVATE).contains("obdType")
                && text(R.id.btn_car_keepfit).endsWith("points")
                && ((ViewGroup) controller.get().findViewById(R.id.indicator)).getChildCount() > 0, 300);
        return controller.get();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /**
     * The greedy pattern removes everything up to the last dot, so
     * "com.calrolix.chezhijing.view.act.MyWalletAct" becomes "MyWalletAct".
     */
    private String started() {
        return driver.waitForStart().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Clicks the view with that text (a menu cell, a dialog button); returns the texts around it. */
    private static List<String> click(View root, String label) {
        // Only the first match is used, and there must be one, because found.get(0) throws on an
        // empty list.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // A cell of a grid or list does not fire the item listener on performClick, so it is
        // clicked through its AdapterView at the position of that cell.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view.getParent();
            grid.performItemClick(view, grid.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        // The texts are read after the click, so a caller can tell whether a dialog closed or
        // which screen is left.
        return AppDriver.texts(root);
    }

    private static View latestDialog() {
        // The decor view is the dialog's whole view tree, so click() can find its buttons by text.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void homeShowsTheCurrentCarItsDataBannersAndMenu() throws Exception {
        MainMenuAct home = home("demo", false);
        assertEquals("Demo car 1", text(R.id.tv_title_function));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_middle_noobd).getVisibility());
        assertEquals("92 points", text(R.id.btn_car_keepfit));
        assertEquals("120 days left", text(R.id.tv_annual));
        assertEquals("Overdue by 15 days", text(R.id.tv_insurance));
        ViewGroup dots = home.findViewById(R.id.viewGroup);
        // Two dots mean the menu spreads over two pages. Moving to page 1 must give the two dots
        // different backgrounds.
        assertEquals(2, dots.getChildCount());
        ((ViewPager) home.findViewById(R.id.draggable_grid_view_pager)).setCurrentItem(1);
        assertNotEquals(dots.getChildAt(0).getBackground().getConstantState(), dots.getChildAt(1).getBackground().getConstantState());

        ViewPager banners = home.findViewById(R.id.viewPager_main);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
        int page = banners.getCurrentItem();
        // The banner pager turns one page every three seconds on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(page + 1, banners.getCurrentItem());
        // While paused, six seconds pass without a page turn, so autoplay stops when the screen
        // pauses and starts again on resume.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(page + 1, banners.getCurrentItem());
        controller.resume();

        home.findViewById(R.id.btn_set_oilPrice).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_oil_price)).setText(".");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // not a number: ignored
        // Reopening shows the stored 7.85, which shows that "." left the price unchanged.
        home.findViewById(R.id.btn_set_oilPrice).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.et_oil_price);
        assertEquals("7.85", price.getText().toString());
        price.setText("8.5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The price is saved after a round trip, so the test waits before reading the session.
        AppDriver.waitFor(() -> "8.5".equals(AppSession.getOilPrice(home)), 300);
        assertEquals("8.5", AppSession.getOilPrice(home));

        home.findViewById(R.id.btn_car_keepfit).performClick();
        assertEquals("CarKeepFitAct", started());
        home.findViewById(R.id.btn_back_title1).performClick();
        assertEquals("SettingAct", started());
        home.findViewById(R.id.tv_car_num).performClick();
        // The car list screen is opened from the intent the click started. Its ListView is the
        // first child of base_other_bottom.
        ListView cars = (ListView) ((ViewGroup) driver.open(driver.waitForStart()).findViewById(R.id.base_other_bottom)).getChildAt(0);
        AppDriver.waitFor(() -> cars.getCount() == 2, 300);
        // Position 1 is the second car. The pause and resume that follow make the home screen
        // reload the current car.
        cars.performItemClick(null, 1, 1);
        controller.pause().resume();
        AppDriver.waitFor(() -> text(R.id.tv_title_function).equals("Demo car 2"), 300);
        assertEquals("868120300000002", CarInfoUtils.getCurrentCar(home).getSim_id());
        // The second car shows rl_middle in place of rl_middle_noobd, with its device state.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_middle).getVisibility());
        assertEquals("Device offline", text(R.id.tv_car_state));
    }

    @Test
    public void expiredServiceOpensTheRechargeOrTheNoPayDialog() throws Exception {
        // The "renew" account has an expired service and no annual or insurance dates, so the home
        // screen opens a dialog at once.
        home("renew", false);
        assertEquals("Not set", text(R.id.tv_annual));
        assertEquals("Not set", text(R.id.tv_insurance));
        Dialog first = ShadowDialog.getLatestDialog();
        controller.recreate(); // the screen rotated: its new self shows the dialog again
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != first, 300);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        // Pressing OK closes the dialog, leaving only the home screen's texts, and opens the
        // wallet.
        assertTrue(click(latestDialog(), "OK").containsAll(Arrays.asList("Car list", "Log out")));
        assertEquals("MyWalletAct", started());

        // Logging in by device number hides the car-number button, because that login covers a
        // single car.
        home("868120300000003", true);
        assertEquals(View.GONE, controller.get().findViewById(R.id.tv_car_num).getVisibility());
        assertEquals("30 days left", text(R.id.tv_annual));
        assertEquals("Overdue by 3 days", text(R.id.tv_insurance));
        // The returned texts lack "OK", so the dialog closed. Log out then returns to the login
        // screen.
        assertFalse(click(latestDialog(), "Log out").contains("OK"));
        assertEquals("LoginAct", started());
        assertTrue(AppSession.isLoggedOut(controller.get()));
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        View home = home("demo", false).getWindow().getDecorView();
        click(home, "Car location");
        // Location and track history open the same screen and differ only by chooseFlag, 0 or 1.
        // The default -1 would show a missing extra.
        assertEquals(0, driver.waitForStart().getIntExtra("chooseFlag", -1));
        click(home, "Track history");
        assertEquals(1, driver.waitForStart().getIntExtra("chooseFlag", -1));
        click(home, "Send command");
        // The command screen is a plugin, so the user name and current SIM are handed over through
        // PluginConfig.userInfo.
        assertEquals("MyActivity", started());
        assertEquals("demo", PluginConfig.userInfo.userName);
        assertEquals("868120300000001", PluginConfig.userInfo.simId);
    }

    /**
     * Photo and Video always get the same value here. The result is the dec of each built entry,
     * in menu order.
     */
    private static List<Integer> decs(Activity activity, String obd, int photoVideo, int pressure) {
        AppSession.saveObdFlag(activity, obd);
        BMUserTypeConfig config = new BMUserTypeConfig();
        config.Photo = config.Video = photoVideo;
        config.Pressure = pressure;
        List<Integer> decs = new ArrayList<>();
        for (MainMenu menu : MainMenuEnum.getMainMenus(activity, config)) decs.add(menu.dec);
        return decs;
    }

    @Test
    public void menusFollowTheDeviceLanguageAndAccount() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Default language, obd flag "0", photo and video on, pressure off.
        assertEquals(Arrays.asList(1, 2, 3, 4, 11, 12, 9, 10, 6, 13, 14), decs(activity, "0", 1, 0));
        activity.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("language", "zh").apply();
        // A "zh" language in the session, obd flag "1" and pressure on give a different set and
        // order.
        assertEquals(Arrays.asList(1, 3, 4, 11, 12, 7, 8, 5, 6, 16), decs(activity, "1", 0, 1));
        User user = new User();
        user.setUserName("apptest");
        UserStore.saveUser(activity, user);
        // Entry 5 is left out for the "apptest" user, even with the same flags.
        assertFalse(decs(activity, "1", 0, 1).contains(5));
    }

    @Test
    public void menuNeedsAnEnabledCarInService() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MainMenu menu = new MainMenu();
        menu.dec = 5;
        // Entry 5 opens its screen without any current car.
        MainMenuEnum.gotoUi(activity, menu);
        assertEquals("NearbyMsgAct", started());
        menu.dec = 1;
        MainMenuEnum.gotoUi(activity, menu);
        // Entry 1 needs a current car, so with none saved it only shows a toast.
        assertEquals("No device selected", ShadowToast.getTextOfLatestToast());
        CarInfo car = new CarInfo();
        car.setExpire(true);
        CarInfoUtils.save(activity, car);
        MainMenuEnum.gotoUi(activity, menu);
        // With payment off, an expired car only gets a toast.
        assertEquals("The service of this device has expired", ShadowToast.getTextOfLatestToast());
        // With payment on, the expired car gets a dialog whose OK opens the wallet. The static
        // flag is reset before the assertion, so a failure cannot leave it on for other tests.
        AppConfig.payEnabled = true;
        MainMenuEnum.gotoUi(activity, menu);
        click(latestDialog(), "OK");
        AppConfig.payEnabled = false;
        assertEquals("MyWalletAct", started());
        car.setExpire(false);
        CarInfoUtils.save(activity, car);
        MainMenuEnum.gotoUi(activity, menu);
        // A car that is in service but not enabled is also refused with a toast.
        assertEquals("This device is not enabled yet", ShadowToast.getTextOfLatestToast());
        // The refused attempts started nothing on the activity itself.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
