/*
 * Shorthand for reading a string resource through a Context's Resources.
 */
package com.example.BaiduMap.util;

import android.content.Context;

/**
 * Resource lookups.
 */
public class ResUtil {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
