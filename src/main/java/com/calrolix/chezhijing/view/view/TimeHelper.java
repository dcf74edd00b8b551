/*
 * Computes a picker height of one third of the screen height in pixels, read from the display
 * metrics on each call.
 */
package com.calrolix.chezhijing.view.view;

import android.content.Context;

/**
 * 日期选择器的尺寸: 高度取屏幕高度的三分之一.
 */
public class TimeHelper {
    private final Context context;

    public TimeHelper(Context context) {
        this.context = context;
    }

    /** 选择器的高度 (px) */
    public int getHeight() {
        // Integer division truncates: 1920 px gives 640.
        return context.getResources().getDisplayMetrics().heightPixels / 3;
    }
}
