/*
 * Robolectric test that runs the app against a local PlatformServer loaded from the seed file. It
 * records that server in the settings preferences, opens the launcher activity, fills in the login
 * form from system properties and clicks login. It then opens the next started activity, prints
 * its class, title and visible texts, and saves a screenshot of its window. If nothing starts in
 * time, it reports the login screen itself.
 */
package com.calrolix.chezhijing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import platform.PlatformServer;

/**
 * The start (README): the host's part only. Starts the platform stand-in server, points the app's
 * server setting at it, launches the launcher activity under Robolectric, logs in with
 * -Daccount/-Dpassword (default: the seed's demo account; -DloginType=USER for IMEI login), prints
 * the screen it lands on and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start(new File("stubs/platform/seed.json"));
        Application app = RuntimeEnvironment.getApplication();
        // Written before any activity is built, so the screens created afterwards can read it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("server_list", "Local|api|" + server.url()).apply();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        // Position 1 of the login type list is picked only when loginType is USER; otherwise the
        // screen keeps its default type.
        if ("USER".equals(System.getProperty("loginType"))) pick(login, R.id.tv_logintype, 1);
        pick(login, R.id.et_service_lists, 0);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(System.getProperty("account", "demo"));
        ((EditText) login.findViewById(R.id.et_psw)).setText(System.getProperty("password", "123456"));
        // The login answer arrives asynchronously, so the loop below sleeps and idles the main
        // looper until an activity start is recorded.
        login.findViewById(R.id.btn_login).performClick();
        Intent next = null;
        // Up to 250 rounds of 20 ms, about five seconds, before giving up and reporting the login
        // screen.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity screen = next == null ? login : Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // One more idle lets the opened screen run the callbacks posted during setup.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Landed on " + screen.getClass().getSimpleName() + " (title: " + screen.getTitle() + ")");
        System.out.println(texts);
        // The root is drawn at its laid-out width and height, and NATIVE graphics mode makes the
        // PNG hold rendered pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }

    /**
     * Clicks the anchor to open its popup, then clicks row position of the list in the latest
     * popup window, as a user picks from a dropdown.
     */
    private static void pick(Activity activity, int anchorId, int position) {
        activity.findViewById(anchorId).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView_pop);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Walks the view tree depth first, skipping any view that is not VISIBLE together with its
     * children, and adds each non-empty TextView text as an indented line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
