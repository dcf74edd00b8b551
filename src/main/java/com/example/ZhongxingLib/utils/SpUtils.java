/*
 * Local logout clears both the stored user and the token that ServerCall sends with its calls.
 */
package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.store.UserStore;
import com.example.ZhongxingLib.net.ServerCall;

/**
 * 保存的登录信息
 */
public class SpUtils {

    /** 清除保存的登录用户和接口 token */
    public static void clearLoginInfo(Context context) {
        UserStore.clear(context);
        ServerCall.clearToken(context);
    }
}
