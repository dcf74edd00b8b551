/*
 * Robolectric tests that drive the app's settings screens through AppDriver, starting each test
 * from the home activity that driver.home() returns and stopping the driver afterwards. A screen
 * is reached by clicking a button and handing the intent that driver.waitForStart() reports to
 * driver.open(). rows() reads the setting list's texts, click() picks a row by the start of its
 * text, and opened() turns the next started intent into a class name or an action to compare. The
 * tests check the row list and where each row leads. They also check how the shake row stores its
 * level and registers the sensor listener, and that logging out ends the session and finishes the
 * screens above the login.
 */
package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.hardware.*;
import android.provider.Settings;
import android.widget.ListView;

import com.calrolix.chezhijing.*;
import com.calrolix.chezhijing.entity.MainMenu;
import com.calrolix.chezhijing.enums.*;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.ffb.desnnetlib.net.*;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.net.api.ApiRequest;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.ffb.sensor.factory.SensorFactory;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {
    /**
     * A new driver is made for each test. settingsLogout replaces home after logging in again, so
     * later helper calls such as settings() click the new home's button.
     */
    private AppDriver driver;
    private Activity home;

    @Before
    public void logIn() throws Exception {
        driver = new AppDriver();
        home = driver.home();
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Expects home to be running: its title button starts the settings activity, and the intent
     * that was started is then created through the driver.
     */
    private Activity settings() throws Exception {
        home.findViewById(R.id.btn_back_title1).performClick();
        return driver.open(driver.waitForStart());
    }

    private static List<String> rows(Activity screen) {
        return AppDriver.texts(screen.findViewById(R.id.listView_setting));
    }

    /**
     * Scans rows for the first one whose text starts with the label's string, so a row that adds a
     * value after its label, as "Shake: Off" does, still matches. The scan has no bound, so a
     * label that no row carries ends in an IndexOutOfBoundsException from get.
     */
    private static void click(Activity screen, int label) {
        ListView list = screen.findViewById(R.id.listView_setting);
        int i = 0;
        while (!rows(screen).get(i).startsWith(screen.getString(label))) i++;
        // getChildAt counts laid-out children, so index i matches row i only while the list shows
        // its rows from the top.
        list.performItemClick(list.getChildAt(i), i, i);
    }

    /**
     * Gives null when nothing was started. An intent without a component, such as the notification
     * settings one in settingsRows, is reported by its action instead of a class name.
     */
    private String opened() {
        Intent next = driver.waitForStart();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /**
     * Saved as the current car; shoppingMall expects its user name "Demo car 1" in the screen
     * text.
     */
    private void useCar() {
        CarInfo car = new CarInfo();
        car.setUser_name("Demo car 1");
        car.setEnable(true);
        CarInfoUtils.save(driver.app, car);
    }

    /**
     * Logs out through the row and the confirm dialog, then checks the login intent and the
     * session. It then writes the old token back and sends GetCars: the answer must still be "Not
     * logged in", so the request is refused even though the stored token is back. The login intent
     * is returned so callers can check its flags.
     */
    private Intent logOut(Activity screen) {
        // Read first so it can be put back after the logout.
        String token = driver.app.getSharedPreferences("zhongxing_net", Context.MODE_PRIVATE).getString("token", null);
        assertFalse(AppSession.isLoggedOut(driver.app));
        click(screen, R.string.main_tuichudenglu);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = driver.waitForStart();
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertTrue(AppSession.isLoggedOut(driver.app));
        assertTrue(home.isFinishing());
        driver.app.getSharedPreferences("zhongxing_net", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        // A one-slot array because the callback can only write to an effectively final local; null
        // means no answer yet, which waitFor polls for.
        String[] refusal = new String[1];
        ApiRequest.send(driver.app, "GetCars", new NetListener.Callback() {
            public void onFailure(NetworkReasonEnums reason, String message) { refusal[0] = message; }
            public void onSuccess(List result) { refusal[0] = "signed in"; }
        });
        AppDriver.waitFor(() -> refusal[0] != null, 300);
        assertEquals("Not logged in", refusal[0]);
        return login;
    }

    /**
     * The R.string.main_jibenxinxi row depends on the current car. With none, it only shows the
     * str_no_device toast and starts nothing; once useCar saves one, the same row opens
     * EditBasicDataAct.
     */
    @Test
    public void settingsRows() throws Exception {
        Activity settings = settings();
        assertEquals(Arrays.asList("Basic info", "Change password", "Alarm notifications", "Notification permission",
                "Shake: Off", "My wallet", "Service renewal", "About us", "Log out"), rows(settings));
        CarInfoUtils.save(driver.app, null);
        click(settings, R.string.main_jibenxinxi);
        assertEquals(settings.getString(R.string.str_no_device), ShadowToast.getTextOfLatestToast());
        assertNull(opened());
        useCar();
        click(settings, R.string.main_jibenxinxi);
        assertEquals(EditBasicDataAct.class.getName(), opened());
        click(settings, R.string.str_recharge_title); // a car in service, payment off
        assertEquals(MyWalletAct.class.getName(), opened());
        click(settings, R.string.str_push_tip_settings);
        assertEquals(PushTipSettingsAct.class.getName(), opened());
        click(settings, R.string.main_tongzhishezhi_authority);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened());
    }

    @Test
    public void shakeSensitivity() throws Exception {
        // The accelerometer is added before the screen opens; hasListener below then tells whether
        // the shake sensor is registered.
        SensorManager sensors = driver.app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity settings = settings();
        // Each pass has a dialog item to click, an expected stored value and a row suffix. Trace:
        // item 1 stores 4500 and shows "Low"; item 3 stores 2500 and shows "High"; item 0 keeps
        // 2500, shows "Off" and, by the i < 2 check, leaves no listener.
        int[] level = {1, 3, 0}, stored = {4500, 2500, 2500};
        String[] row = {"Low", "High", "Off"};
        for (int i = 0; i < 3; i++) {
            click(settings, R.string.str_yaoyiyao);
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            // Only the first pass shows a warning. Later passes still get that dismissed dialog
            // back from getLatestAlertDialog, so the check rests on isShowing being false.
            assertEquals(i == 0, warning != null && warning.isShowing());
            if (warning != null) warning.dismiss();
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_select_shake_sensitivity))
                    .performItemClick(null, level[i], level[i]);
            assertEquals(stored[i], AppSession.getShakeSensitivity(driver.app));
            assertEquals(i < 2, shadowOf(sensors).hasListener(SensorFactory.getInstance(driver.app).getShakeSensor(driver.app)));
            // The condition never holds, so this only waits out its limit, letting the row text
            // catch up before row 4, the shake row in settingsRows' order, is read.
            AppDriver.waitFor(() -> false, 1);
            assertEquals("Shake: " + row[i], rows(settings).get(4));
        }
    }

    @Test
    public void settingsLogout() throws Exception {
        // Opening the car list first leaves a second screen above home, which the logout must also
        // finish.
        home.findViewById(R.id.tv_car_num).performClick();
        Activity carList = driver.open(driver.waitForStart());
        Activity settings = settings();
        assertTrue((logOut(settings).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing() && carList.isFinishing());
        // Logs in again as "nocar", then waits until no current car is stored before the row is
        // tried.
        home = driver.open(driver.logIn("nocar", "123456", false));
        AppDriver.waitFor(() -> CarInfoUtils.getCurrentCar(driver.app) == null, 300);
        click(settings(), R.string.main_jibenxinxi);
        assertEquals(home.getString(R.string.str_no_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemSettings() throws Exception {
        // MainActivity's title button opens a different settings screen with its own rows,
        // including the refresh interval entry, and logOut is checked from there too.
        driver.open(new Intent(driver.app, MainActivity.class)).findViewById(R.id.btn_back_title1).performClick();
        Activity system = driver.open(driver.waitForStart());
        assertEquals(Arrays.asList("Change password", "Alarm options", "One-key share", "Alarm notifications",
                "About us", "Refresh interval", "Log out"), rows(system));
        click(system, R.string.title_refresh_time);
        assertEquals(RefreshTimeSettingAct.class.getName(), opened());
        logOut(system);
    }

    @Test
    public void shoppingMall() throws Exception {
        useCar();
        // The menu with dec 18 goes to gotoUi. The started screen's text must hold the mall title
        // and, after the separator, the car name saved by useCar.
        MainMenu mall = new MainMenu();
        mall.dec = 18;
        MainMenuEnum.gotoUi(home, mall);
        Activity screen = driver.open(driver.waitForStart());
        assertTrue(AppDriver.texts(screen.getWindow().getDecorView()).contains("Shopping mall\ndemo · Demo car 1"));
    }

    @Test
    public void maintenanceValueByDec() {
        assertEquals("--", MaintenanceTypeEnum.getVal(6));
        assertEquals("0", MaintenanceTypeEnum.getVal(12));
    }
}
