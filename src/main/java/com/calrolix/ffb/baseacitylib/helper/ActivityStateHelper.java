/*
 * Single shared instance, created on the first getInstance call, that remembers the last paused
 * activity until onResume clears it.
 */
package com.calrolix.ffb.baseacitylib.helper;

import android.app.Activity;

/**
 * 记录前台Activity的暂停与恢复; 只有 enabled 时 BaseActivity 才通知它
 */
public class ActivityStateHelper {

    public static boolean enabled = false;

    private static ActivityStateHelper instance;

    /** 最后一个暂停且尚未恢复的Activity */
    Activity pausedActivity;

    private ActivityStateHelper() {
    }

    public static ActivityStateHelper getInstance() {
        if (instance == null) {
            instance = new ActivityStateHelper();
        }
        return instance;
    }

    /**
     * A second pause before any resume replaces the first; onResume clears it whichever activity
     * resumes.
     */
    public void onPause(Activity activity) {
        pausedActivity = activity;
    }

    public void onResume() {
        pausedActivity = null;
    }
}
