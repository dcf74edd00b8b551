/*
 * Keeps the context it is constructed with and has no other members.
 */
package com.calrolix.ffb.baseacitylib.helper;

import android.content.Context;

/**
 * 每个BaseActivity持有的帮助类
 */
public class CommonHelper {

    private final Context context;

    public CommonHelper(Context context) {
        this.context = context;
    }
}
