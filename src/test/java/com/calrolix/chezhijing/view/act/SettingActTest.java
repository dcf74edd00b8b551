package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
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
    private AppDriver d;
    private Activity home;

    @Before
    public void logIn() throws Exception {
        d = new AppDriver();
        home = d.home();
    }

    @After
    public void stop() {
        d.stop();
    }

    private Activity settings() throws Exception {
        home.findViewById(R.id.btn_back_title1).performClick();
        return d.open(d.waitForStart());
    }

    private static List<String> rows(Activity screen) {
        return AppDriver.texts(screen.findViewById(R.id.listView_setting));
    }

    private static void click(Activity screen, int label) {
        ListView list = screen.findViewById(R.id.listView_setting);
        int i = 0;
        while (!rows(screen).get(i).startsWith(screen.getString(label))) i++;
        list.performItemClick(list.getChildAt(i), i, i);
    }

    private String opened() {
        Intent next = d.waitForStart();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private void useCar() {
        CarInfo car = new CarInfo();
        car.setUser_name("Demo car 1");
        car.setEnable(true);
        CarInfoUtils.save(d.app, car);
    }

    private Intent logOut(Activity screen) {
        String token = d.app.getSharedPreferences("zhongxing_net", 0).getString("token", null);
        assertFalse(AppSession.isLoggedOut(d.app));
        click(screen, R.string.main_tuichudenglu);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = d.waitForStart();
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertTrue(AppSession.isLoggedOut(d.app));
        assertTrue(home.isFinishing());
        d.app.getSharedPreferences("zhongxing_net", 0).edit().putString("token", token).commit();
        String[] refusal = new String[1];
        ApiRequest.send(d.app, "GetCars", new NetListener.Callback() {
            public void onFailure(NetworkReasonEnums reason, String message) { refusal[0] = message; }
            public void onSuccess(List result) { refusal[0] = "signed in"; }
        });
        AppDriver.waitFor(() -> refusal[0] != null, 300);
        assertEquals("Not logged in", refusal[0]);
        return login;
    }

    @Test
    public void settingsRows() throws Exception {
        Activity settings = settings();
        assertEquals(Arrays.asList("Basic info", "Change password", "Alarm notifications", "Notification permission",
                "Shake: Off", "My wallet", "Service renewal", "About us", "Log out"), rows(settings));
        CarInfoUtils.save(d.app, null);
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
        SensorManager sensors = d.app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity settings = settings();
        int[] level = {1, 3, 0}, stored = {4500, 2500, 2500};
        String[] row = {"Low", "High", "Off"};
        for (int i = 0; i < 3; i++) {
            click(settings, R.string.str_yaoyiyao);
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(i == 0, warning != null && warning.isShowing());
            if (warning != null) warning.dismiss();
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_select_shake_sensitivity))
                    .performItemClick(null, level[i], level[i]);
            assertEquals(stored[i], AppSession.getShakeSensitivity(d.app));
            assertEquals(i < 2, shadowOf(sensors).hasListener(SensorFactory.getInstance(d.app).getShakeSensor(d.app)));
            AppDriver.waitFor(() -> false, 1);
            assertEquals("Shake: " + row[i], rows(settings).get(4));
        }
    }

    @Test
    public void settingsLogout() throws Exception {
        home.findViewById(R.id.tv_car_num).performClick();
        Activity carList = d.open(d.waitForStart());
        Activity settings = settings();
        assertTrue((logOut(settings).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing() && carList.isFinishing());
        home = d.open(d.logIn("nocar", "123456", false));
        AppDriver.waitFor(() -> CarInfoUtils.getCurrentCar(d.app) == null, 300);
        click(settings(), R.string.main_jibenxinxi);
        assertEquals(home.getString(R.string.str_no_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemSettings() throws Exception {
        d.open(new Intent(d.app, MainActivity.class)).findViewById(R.id.btn_back_title1).performClick();
        Activity system = d.open(d.waitForStart());
        assertEquals(Arrays.asList("Change password", "Alarm options", "One-key share", "Alarm notifications",
                "About us", "Refresh interval", "Log out"), rows(system));
        click(system, R.string.title_refresh_time);
        assertEquals(RefreshTimeSettingAct.class.getName(), opened());
        logOut(system);
    }

    @Test
    public void shoppingMall() throws Exception {
        useCar();
        MainMenu mall = new MainMenu();
        mall.dec = 18;
        MainMenuEnum.gotoUi(home, mall);
        Activity screen = d.open(d.waitForStart());
        assertTrue(AppDriver.texts(screen.getWindow().getDecorView()).contains("Shopping mall\ndemo · Demo car 1"));
    }

    @Test
    public void maintenanceValueByDec() {
        assertEquals("--", MaintenanceTypeEnum.getVal(6));
        assertEquals("0", MaintenanceTypeEnum.getVal(12));
    }
}
