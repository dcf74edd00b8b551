/*
 * Tests the frame that the base MainActivity gives its subclasses, through Sample, which records
 * each hook and button callback in calls in the order they arrive. Other tests cover
 * startActivityWithExtras, pause tracking by ActivityStateHelper, fragment switching and the
 * version check. For the version check, a local HttpServer answers every path, and https URLs are
 * rerouted to its port by a stream handler factory. The teardown turns ActivityStateHelper.enabled
 * off and stops the server, so neither carries into the next test.
 */
package com.calrolix.ffb.baseacitylib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.ui.UIActivity;
import com.calrolix.ffb.baseacitylib.helper.ActivityStateHelper;
import com.calrolix.ffb.baseacitylib.services.PermissionsService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Sample extends MainActivity {
        /**
         * The hooks fill slots 0 to 3 during setup, and click callbacks follow from slot 4, which
         * frameRunsHooksInOrderAndRoutesTopButtons relies on.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void initVariables(Bundle b) {
            calls.add("initVariables");
        }

        @Override
        public void initViews(Bundle b) {
            // Records whether the base layout's bottom view exists yet, showing that the layout is
            // set before initViews runs.
            calls.add("initViews:" + (findViewById(R.id.base_other_bottom) != null));
        }

        @Override
        public void initListeners() {
            calls.add("initListeners");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void onBackButtonClick() {
            calls.add("back");
        }

        @Override
        public void onTopButtonClick(int funType) {
            calls.add("top:" + funType);
        }
    }

    /**
     * A fragment with a plain TextView, just enough for switchFragment to add and hide.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater i, android.view.ViewGroup g, Bundle b) {
            return new TextView(getActivity());
        }
    }

    /**
     * Null unless startServer ran, hence the check in stop.
     */
    private HttpServer server;

    @After
    public void stop() {
        ActivityStateHelper.enabled = false;
        if (server != null) server.stop(0);
    }

    @Test
    public void frameRunsHooksInOrderAndRoutesTopButtons() {
        Sample a = Robolectric.buildActivity(Sample.class).setup().get();
        assertEquals("[initVariables, initViews:true, initListeners, initData]", a.calls.toString());
        // setup also starts PermissionsService.
        assertEquals(PermissionsService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());

        a.getBackTitleButton().performClick();
        a.showRefreshButton(View.VISIBLE, 3).performClick();
        a.getCarNumButton().performClick();
        assertEquals(View.VISIBLE, a.getCarNumButton().getVisibility());
        // subList(4, 7) skips the four hook entries; the car number button also reports type 3.
        assertEquals("[back, top:3, top:3]", a.calls.subList(4, 7).toString());

        assertEquals("Title", a.showFunctionTitle("Title").getText().toString());
        assertEquals(View.VISIBLE, a.showRadioGroup("x").getVisibility());
        assertEquals(View.VISIBLE, a.getRightGroupLayout().getVisibility());
        a.inflateBottomView(R.layout.custom_download_layout);
        a.addBottomView(new TextView(a));
        // Both the inflated layout and the added view go into the bottom container, giving two
        // children.
        assertEquals(2, ((FrameLayout) a.getBottomContainer()).getChildCount());
        assertSame(a, a.getActivityContext());
    }

    @Test
    public void startActivityWithExtrasCopiesOnlyExtras() {
        Sample a = Robolectric.buildActivity(Sample.class).setup().get();
        // The action of the given intent is dropped and only its extras are copied; a null intent
        // gives a start with no extras.
        a.startActivityWithExtras(a, MainActivity.class, new Intent("some.ACTION").putExtra("k", "v"));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertNull(started.getAction());
        assertEquals("v", started.getStringExtra("k"));
        a.startActivityWithExtras(a, MainActivity.class, null);
        assertNull(shadowOf(a).getNextStartedActivity().getExtras());
    }

    @Test
    public void stateHelperHearsPauseAndResumeOnlyWhileEnabled() throws Exception {
        ActivityController<Sample> c = Robolectric.buildActivity(Sample.class).setup();
        // pausedActivity is private, so it is read by reflection from the singleton.
        java.lang.reflect.Field paused = ActivityStateHelper.class.getDeclaredField("pausedActivity");
        paused.setAccessible(true);
        // While enabled is false, a pause leaves the field null. Once it is on, pause stores the
        // activity and resume clears it again.
        c.pause();
        assertNull(paused.get(ActivityStateHelper.getInstance()));
        c.resume();
        ActivityStateHelper.enabled = true;
        c.pause();
        assertSame(c.get(), paused.get(ActivityStateHelper.getInstance()));
        c.resume();
        assertNull(paused.get(ActivityStateHelper.getInstance()));
    }

    @Test
    public void switchFragmentHidesTheFirstAndBackUndoesIt() {
        Sample a = Robolectric.buildActivity(Sample.class).setup().get();
        Fragment first = new Page(), second = new Page();
        // Commits are asynchronous, hence executePendingTransactions after every switch. Switching
        // to the fragment already shown adds no back stack entry. Switching to second hides first
        // and adds one, so the count is 1, and popping it removes second and shows first again.
        a.switchFragment(R.id.base_other_bottom, first);
        a.getFragmentManager().executePendingTransactions();
        assertTrue(first.isAdded());
        a.switchFragment(R.id.base_other_bottom, first);
        a.getFragmentManager().executePendingTransactions();
        a.switchFragment(R.id.base_other_bottom, second);
        a.getFragmentManager().executePendingTransactions();
        assertTrue(second.isAdded());
        assertTrue(first.isHidden());
        assertEquals(1, a.getFragmentManager().getBackStackEntryCount());
        assertTrue(a.getFragmentManager().popBackStackImmediate());
        assertFalse(second.isAdded());
        assertFalse(first.isHidden());
    }

    @Test
    public void checkAppVersionShowsTheUpdateAndDownloadsWithProgress() throws Exception {
        int port = startServer();
        Sample a = Robolectric.buildActivity(Sample.class).setup().get();
        // The server answers /app.apk with 20000 zero bytes, and every other path, including the
        // rerouted https request, with "{}".
        a.checkAppVersion("http://127.0.0.1:" + port + "/app.apk", "New version", "", false);
        Intent ui = waitForStartedActivity();
        assertEquals(UIActivity.class.getName(), ui.getComponent().getClassName());
        // The started intent is built into an activity here, since Robolectric records a start
        // without running it.
        UIActivity uiActivity = Robolectric.buildActivity(UIActivity.class, ui).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        Button commit = dialog.findViewById(R.id.versionchecklib_version_dialog_commit);
        assertEquals("contrast above 3 keeps white text", 0xFFFFFFFF, commit.getCurrentTextColor());

        commit.performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // Polls for at most 200 × 10 ms, about 2 s, idling the main looper each time so work
        // posted to it runs; the loop ends early once UIActivity finishes.
        for (int i = 0; i < 200 && !uiActivity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(uiActivity.isFinishing());
        assertEquals(a.getString(R.string.versionchecklib_progress, 100),
                ((TextView) download.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void contrastRuleAndGooglePlayForcedUpdate() {
        // -1 is 0xFFFFFFFF as an int, so both calls compare against opaque white; black on white
        // gives 21.
        assertEquals(21f, UIActivity.contrastRatio(0xFF000000, -1), 0.01f);
        assertTrue(UIActivity.contrastRatio(0xFFFFEB3B, -1) <= 3f);
        // With a package named com.android.vending installed, a forced checkAppVersion returns a
        // value but starts no activity, even though nothing listens at port 1.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
        Sample a = Robolectric.buildActivity(Sample.class).setup().get();
        assertNotNull(a.checkAppVersion("http://127.0.0.1:1/x", "t", "d", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Polls the application's started activities up to 200 times, 10 ms apart, idling the main
     * looper first so a start posted from a background thread gets to run.
     */
    private Intent waitForStartedActivity() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    /** Serves the version answer and an update file; the code's https request address is sent here. */
    private int startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/app.apk") ? new byte[20000] : "{}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        // Set on every call, because the factory is installed only once but each test gets a new
        // port. It is volatile because connections are opened on a background thread.
        HttpsToLocal.port = port;
        HttpsToLocal.install();
        return port;
    }

    /** Sends https requests to the local server (set once per JVM). */
    static class HttpsToLocal extends URLStreamHandler {
        static volatile int port;

        static synchronized void install() {
            // URL.setURLStreamHandlerFactory throws an Error when called a second time in one JVM,
            // so a system property records that it is done. Other protocols get null and keep
            // their default handler.
            if (System.getProperty("test.httpsToLocal") != null) return;
            System.setProperty("test.httpsToLocal", "1");
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new HttpsToLocal() : null);
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return new URL("http", "127.0.0.1", port, u.getFile().isEmpty() ? "/" : u.getFile()).openConnection();
        }
    }
}
