/*
 * Opens the system screen for this app's notification settings, falling back to its app details
 * screen below Android 8, and starts it from the given context.
 */
package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 打开系统中本应用的通知设置 (通知权限)
 */
public class FeatureLauncher {

    /** newTask 为 true 时设置页在自己的任务中打开; Android 8 以前打开应用详情页 */
    public static void launch(Context context, boolean newTask) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed when context is not an activity, because starting an activity from such a context
        // requires a new task.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
