/*
 * Adapts ServerCall.post to NetListener.Callback, on the main thread: a null failure goes to
 * onSuccess with the answer's data items, and any other failure goes to onFailure with the reason
 * and message.
 */
package com.example.ZhongxingLib.net.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.net.ServerCall;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 平台接口调用, 结果交给 NetListener.Callback (成功时为 JSONObject 列表)
 */
public class ApiRequest {

    /**
     * Same call with no parameters; ServerCall then sends only the stored token, if there is one.
     */
    public static void send(Context context, String method, NetListener.Callback callback) {
        send(context, method, null, callback);
    }

    public static void send(Context context, String method, Map<String, String> params, final NetListener.Callback callback) {
        ServerCall.post(context, method, params, new ServerCall.Result() {
            @Override
            public void done(NetworkReasonEnums failure, String message, List<JSONObject> data) {
                if (failure == null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(failure, message);
                }
            }
        });
    }
}
