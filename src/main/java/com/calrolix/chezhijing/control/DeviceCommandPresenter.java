package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.DefenceListener;
import com.calrolix.ffb.desnnetlib.net.NetCallbacks;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.widget.ToastUtil;
import com.example.ZhongxingLib.net.cmd.CommandSender;

import java.util.List;

/**
 * Sends a command to the current device; the result is shown as a toast and handed to the listener's onMessage.
 */
public class DeviceCommandPresenter {

    private final Context context;
    private final DefenceListener listener;

    public DeviceCommandPresenter(Context context, DefenceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** password: the device password (empty when the command needs none); retryTimes is not sent. */
    public void sendCommand(String type, String parameter, String password, String retryTimes) {
        CommandSender.send(context, AppSession.getDeviceId(context), type, parameter, password, new NetCallbacks.ResultCallback() {
            @Override
            public void onFail(NetworkReasonEnums reason, String message) {
                show(message);
            }

            @Override
            public void onSuccess(List result) {
                show(context.getString(R.string.str_send_success));
            }
        });
    }

    private void show(String message) {
        ToastUtil.show(context, message);
        listener.onMessage(message);
    }
}
