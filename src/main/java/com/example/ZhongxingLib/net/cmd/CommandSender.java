/*
 * Sends one device command through ServerCall as method "SendCommand" and reports the outcome to a
 * NetCallbacks.ResultCallback on the main thread: onSuccess gets the answer's data items, and
 * onFail gets the reason and message.
 */
package com.example.ZhongxingLib.net.cmd;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallbacks;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.net.ServerCall;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 向设备下发指令 (平台接口 "SendCommand")
 */
public class CommandSender {

    public static void send(Context context, String deviceId, String command, String parameter, String password,
                            final NetCallbacks.ResultCallback callback) {
        // LinkedHashMap keeps the body order deviceId, command, parameter, password, followed by
        // the token; a null argument is sent as an empty value.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("deviceId", deviceId);
        params.put("command", command);
        params.put("parameter", parameter);
        params.put("password", password);
        ServerCall.post(context, "SendCommand", params, new ServerCall.Result() {
            @Override
            public void done(NetworkReasonEnums failure, String message, List<JSONObject> data) {
                if (failure == null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFail(failure, message);
                }
            }
        });
    }
}
