/*
 * Reads this package's versionName from the package manager, giving an empty string when the
 * package info or its version name is missing.
 */
package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本
 */
public class VersionUtils {

    /** 清单中的 versionName; 没有时为空串 */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
