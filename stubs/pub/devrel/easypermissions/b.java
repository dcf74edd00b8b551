/*
 * Stand-in for the obfuscated EasyPermissions library (pub.devrel.easypermissions), with the names
 * its callers use: checks and requests runtime permissions and hands the results back.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class b {

    /** Callbacks for the outcome of a request: a = granted, b = denied. */
    public interface a {
        void a(int requestCode, List<String> perms);

        void b(int requestCode, List<String> perms);
    }

    /** Callbacks for the rationale dialog: e = accepted, f = denied. */
    public interface b_2 {
        void e(int requestCode);

        void f(int requestCode);
    }

    /** True when every permission is granted. */
    public static boolean a(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Requests the permissions, first showing the rationale when the system asks for it. */
    public static void a(final Activity activity, String rationale, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= activity.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            activity.requestPermissions(perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof b_2) ((b_2) activity).e(requestCode);
                        activity.requestPermissions(perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof b_2) ((b_2) activity).f(requestCode);
                        if (activity instanceof a) {
                            List<String> denied = new ArrayList<>();
                            for (String perm : perms) denied.add(perm);
                            ((a) activity).b(requestCode, denied);
                        }
                    }
                })
                .show();
    }

    /** True when one of the permissions was refused for good ("don't ask again"). */
    public static boolean a(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!activity.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the result into granted and denied permissions and reports both to each receiver;
     * when all are granted, runs the receiver's methods annotated with this request code.
     */
    public static void a(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof a) {
                if (!granted.isEmpty()) ((a) receiver).a(requestCode, granted);
                if (!denied.isEmpty()) ((a) receiver).b(requestCode, denied);
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> type = receiver.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                a_2 annotation = method.getAnnotation(a_2.class);
                if (annotation != null && annotation.a() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}
