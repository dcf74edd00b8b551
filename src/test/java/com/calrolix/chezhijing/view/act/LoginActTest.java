package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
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

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppConfig;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.store.UserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    private PlatformServer server;
    private Application app;
    private LoginAct login;

    @Before
    public void start() throws Exception {
        // The server runs on its own URL, which is written into the settings below, and stop()
        // shuts it down after each test.
        server = PlatformServer.start(new File("stubs/platform/seed.json"));
        app = RuntimeEnvironment.getApplication();
        // Rows are separated by newlines, and each row is name|api|url. The test expects a
        // connection to the "Down" row to be refused.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_list", "Down|api|http://127.0.0.1:1\nLocal|api|" + server.url()).apply();
        // AppConfig is reset after the list is written and before the screen opens; the
        // stored-user test resets it again before reopening.
        AppConfig.reset();
        login = open();
    }

    @After
    public void stop() {
        server.stop();
    }

    private LoginAct open() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The assert makes sure the app's launcher is LoginAct before the screen is built from
        // that intent.
        assertEquals(LoginAct.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginAct.class, launch).setup().get();
    }

    /**
     * The result is cast to whatever type the caller assigns it to, so a wrong type fails at the
     * call site.
     */
    private <T extends View> T view(int id) {
        return login.findViewById(id);
    }

    /** Clicks the anchor and picks row {@code position} of the list in the popup it opened. */
    private void pick(int anchorId, int position) {
        view(anchorId).performClick();
        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Searches depth first and returns the first ListView found, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void logIn(String userName, String psw) {
        ((EditText) view(R.id.et_user_name)).setText(userName);
        ((EditText) view(R.id.et_psw)).setText(psw);
        waitForAnswer(R.id.btn_login);
    }

    /** Clicks the view and waits until the server's answer shows: a toast, a started or a closed screen. */
    private void waitForAnswer(int clickedId) {
        // The toast count is taken before the click, so only a new toast counts as the answer.
        int toasts = ShadowToast.shownToastCount();
        view(clickedId).performClick();
        // peek leaves the started intent in place, so started() can still take it afterwards.
        waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(app).peekNextStartedActivity() != null);
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls up to 500 times, 10 ms apart (about 5 s), running the main looper each time. On
        // timeout it returns quietly, and the caller's asserts report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void accountLoginAtTheChosenServerOpensTheHomeScreen() {
        assertEquals("V1.0", ((TextView) view(R.id.tv_version)).getText().toString());
        // Row 1 is the "Local" server.
        pick(R.id.et_service_lists, 1);
        assertEquals("Local", ((TextView) view(R.id.et_service_lists)).getText().toString());
        logIn("demo", "123456");

        assertEquals(MainMenuAct.class.getName(), started().getComponent().getClassName());
        assertTrue(login.isFinishing());
        User user = UserStore.getUser(app);
        assertEquals("demo", user.getUserName());
        assertEquals(server.url(), user.getServiceUrl());
        assertEquals("ENTERPRISE", user.getLoginType());
        assertFalse(AppSession.isLoggedOut(app));
    }

    @Test
    public void refusalsAndFailuresShowTheMessageAndStay() {
        // With no server picked, the login is refused before any request is made.
        logIn("demo", "123456");
        assertEquals(login.getString(R.string.log_selserver), ShadowToast.getTextOfLatestToast());

        pick(R.id.et_service_lists, 1);
        logIn("", "123456");
        assertEquals(login.getString(R.string.log_user), ShadowToast.getTextOfLatestToast());
        logIn("demo", "wrong");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

        // Row 0 points at the closed port: the refused connection shows a toast, no screen starts,
        // and no user is stored.
        pick(R.id.et_service_lists, 0);
        logIn("demo", "123456");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("refused"));
        assertNull(started());
        assertFalse(login.isFinishing());
        assertNull(UserStore.getUser(app));
    }

    @Test
    public void imeiLoginTypeChangesTheFormAndIsCheckedByTheServer() {
        TextView type = view(R.id.tv_logintype);
        assertEquals(login.getString(R.string.str_account_login), type.getText().toString());
        pick(R.id.tv_logintype, 1);
        assertEquals(login.getString(R.string.str_imei_login), type.getText().toString());
        assertEquals(login.getString(R.string.str_input_imei), ((EditText) view(R.id.et_user_name)).getHint().toString());
        assertEquals(View.GONE, view(R.id.tv_user_register).getVisibility());

        pick(R.id.et_service_lists, 1);
        logIn("demo", "123456");
        // An account name is not accepted as an IMEI; the device id "868120300000001" is, and it
        // logs in as a "USER" login type.
        assertEquals("No such account", ShadowToast.getTextOfLatestToast());
        logIn("868120300000001", "123456");
        assertEquals(MainMenuAct.class.getName(), started().getComponent().getClassName());
        assertEquals("USER", UserStore.getUser(app).getLoginType());
    }

    @Test
    public void touristLoginNeedsNoAccount() {
        pick(R.id.et_service_lists, 1);
        waitForAnswer(R.id.tv_tourist);
        assertEquals(MainMenuAct.class.getName(), started().getComponent().getClassName());
        assertEquals("tourist", UserStore.getUser(app).getUserName());
    }

    @Test
    public void registeredAccountIsHandedBackToTheForm() {
        pick(R.id.et_service_lists, 1);
        view(R.id.tv_user_register).performClick();
        // The intent is kept so the registration result can be delivered back to the login screen
        // later.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterAct.class.getName(), started().getComponent().getClassName());
        ActivityController<RegisterAct> controller = Robolectric.buildActivity(RegisterAct.class, intent).setup();
        // In the form, child 1 is the user name, child 2 the password, and child 3 the submit
        // button.
        ViewGroup form = (ViewGroup) ((ViewGroup) controller.get().getBottomContainer()).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("newbie");
        ((EditText) form.getChildAt(2)).setText("pw1");
        form.getChildAt(3).performClick();
        waitFor(() -> controller.get().isFinishing());
        assertTrue(controller.get().isFinishing());
        // Hands the registration result back to the login screen, which fills in the new name and
        // keeps the "Local" server.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(controller.get()).getResultIntent());
        assertEquals("newbie", ((EditText) view(R.id.et_user_name)).getText().toString());
        assertEquals("Local", ((TextView) view(R.id.et_service_lists)).getText().toString());

        logIn("newbie", "pw1");
        assertEquals(MainMenuAct.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void storedUserFillsTheFormAndDeletingItClearsTheLogin() {
        pick(R.id.et_service_lists, 1);
        logIn("demo", "123456");
        // Reopening after a successful login shows the stored user in the user list popup.
        AppConfig.reset();
        login = open();
        pick(R.id.img_user_list, 0);
        assertEquals("demo", ((EditText) view(R.id.et_user_name)).getText().toString());
        assertEquals("123456", ((EditText) view(R.id.et_psw)).getText().toString());
        assertEquals("Local", ((TextView) view(R.id.et_service_lists)).getText().toString());
        assertEquals(server.url(), AppConfig.serviceUrl);

        view(R.id.img_user_list).performClick();
        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        assertEquals("", ((EditText) view(R.id.et_user_name)).getText().toString());
        assertNull(UserStore.getUser(app));
        assertNull(AppConfig.serviceUrl);
        view(R.id.img_user_list).performClick();
        assertEquals(0, findList(shadowOf(app).getLatestPopupWindow().getContentView()).getAdapter().getCount());
    }
}
