/*
 * Wraps Toast.makeText with the short duration, so a caller shows a message in one call.
 */
package com.calrolix.ffb.desnutilslib.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast.
 */
public class ToastUtil {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
