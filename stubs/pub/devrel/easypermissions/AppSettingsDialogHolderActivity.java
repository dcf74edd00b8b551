/*
 * Stand-in for the EasyPermissions library: holds the callback that the settings dialog
 * reports a lasting refusal to, after the callback's retry delay.
 */
package pub.devrel.easypermissions;

import android.os.Handler;
import android.os.Looper;

public class AppSettingsDialogHolderActivity {

    private static RefusalCallback callback;

    public static void setRefusalCallback(RefusalCallback refusedCallback) {
        callback = refusedCallback;
    }

    /** Reports the refusal to the held callback once its retry delay has passed. */
    static void refused() {
        final RefusalCallback held = callback;
        if (held == null) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                held.onRefused();
            }
        }, held.getDelayMillis());
    }
}
