/*
 * Stand-in for the obfuscated EasyPermissions library: holds the callback that the settings dialog
 * reports a lasting refusal to, after the callback's retry delay.
 */
package pub.devrel.easypermissions;

import android.os.Handler;
import android.os.Looper;

public class AppSettingsDialogHolderActivity {

    private static c callback;

    public static void a(c refusedCallback) {
        callback = refusedCallback;
    }

    /** Reports the refusal to the held callback once its retry delay has passed. */
    static void refused() {
        final c held = callback;
        if (held == null) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                held.b();
            }
        }, held.a());
    }
}
