package com.calrolix.chezhijing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.chezhijing.entity.MainMenu;
import com.calrolix.chezhijing.enums.MainMenuEnum;
import com.calrolix.chezhijing.text.AppConfig;
import com.calrolix.chezhijing.view.act.MainMenuAct;
import com.example.ZhongxingLib.entity.CarInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * Drives the app as a user does, for the screen tests: starts the platform stand-in, points the
 * server setting at it, logs in through the launcher screen and opens the screens the app starts.
 */
public class AppDriver {

    public final PlatformServer server;
    public final Application app;

    public AppDriver() throws Exception {
        server = PlatformServer.start(new File("stubs/platform/seed.json"));
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("server_list", "Local|api|" + server.url()).apply();
        AppConfig.reset();
    }

    public void stop() {
        server.stop();
    }

    /** Logs in from the launcher screen (loginType "USER" is the IMEI login) and returns the intent it starts. */
    public Intent logIn(String account, String psw, boolean imei) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = open(launch);
        if (imei) pick(login, R.id.tv_logintype, 1);
        pick(login, R.id.et_service_lists, 0);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_psw)).setText(psw);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = waitForStart();
        assertNotNull("login started no screen", next);
        return next;
    }

    /** Logs in with the seed's account and opens the home screen it lands on. */
    public Activity home() throws Exception {
        Activity home = open(logIn("demo", "123456", false));
        waitFor(() -> false, 50);
        return home;
    }

    /** Shows the car on the home screen, which makes it the current car, and picks the menu entry dec there. */
    public static void menu(Activity home, String simId, int dec) {
        CarInfo car = new CarInfo();
        car.setSim_id(simId);
        car.setEnable(true);
        ((MainMenuAct) home).showCarInfo(car);
        MainMenu entry = new MainMenu();
        entry.dec = dec;
        MainMenuEnum.gotoUi(home, entry);
    }

    /** Creates, starts and resumes the activity the intent names, as Android does for a started intent. */
    public Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Waits for the next activity the app starts (null when none starts). */
    public Intent waitForStart() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 500);
        return next[0];
    }

    /** Runs the main looper, giving the stand-in's answers time to arrive, until done or about tries x 10 ms. */
    public static void waitFor(BooleanSupplier done, int tries) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks the anchor and picks row position of the list in the popup it opened. */
    public static void pick(Activity activity, int anchorId, int position) {
        activity.findViewById(anchorId).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView_pop);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The visible texts under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
