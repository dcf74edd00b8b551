/*
 * Used by resumed screens: after a logout, or when no user is stored, it opens the launcher screen
 * and closes the current one.
 */
package com.example.ZhongxingLib.utils;

import android.app.Activity;
import android.content.Intent;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.ffb.desnnetlib.store.UserStore;

/**
 * 登录后页面的恢复检查
 */
public class LifecycleUtils {

    /**
     * 恢复到需要登录的页面时: 未退出登录且有保存的用户则什么都不做; 否则回到启动页(登录)并关闭本页
     */
    public static void onActivityResume(Activity activity) {
        if (!AppSession.isLoggedOut(activity) && UserStore.getUser(activity) != null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TOP removes the activities above the launcher one when it is already in the
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
