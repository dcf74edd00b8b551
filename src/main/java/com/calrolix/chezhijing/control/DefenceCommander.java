package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.DefenceListener;
import com.calrolix.ffb.desnnetlib.net.NetCallbacks;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.net.api.ApiRequest;
import com.example.ZhongxingLib.net.cmd.CommandSender;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Sends the defence and car-invisible commands of the defence screen. It loads the current device's
 * defence and invisibility state (platform call "GetDefence") when made and again after each
 * command, and reports it to the listener.
 */
public class DefenceCommander {

    private final Context context;
    private final DefenceListener listener;

    public DefenceCommander(Context context, DefenceListener listener) {
        this.context = context;
        this.listener = listener;
        load(false);
    }

    /** stat: "1" hides the car, "0" shows it. */
    public void setCarInvisible(String stat) {
        send("INVISIBLE", stat, false);
    }

    /** command: "SAFEON" or "SAFEOFF". */
    public void sendDefenceCommand(String command) {
        send(command, "", true);
    }

    private void send(String command, String parameter, final boolean defence) {
        CommandSender.send(context, AppSession.getDeviceId(context), command, parameter, "", new NetCallbacks.ResultCallback() {
            @Override
            public void onFail(NetworkReasonEnums reason, String message) {
                listener.onMessage(message);
            }

            @Override
            public void onSuccess(List result) {
                load(defence);
            }
        });
    }

    /** afterDefenceCommand: the defence state is the result of a defence command (onDefenceCodeChanged). */
    private void load(final boolean afterDefenceCommand) {
        ApiRequest.send(context, "GetDefence", Collections.singletonMap("deviceId", AppSession.getDeviceId(context)),
                new NetListener.Callback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        listener.onMessage(message);
                    }

                    @Override
                    public void onSuccess(List result) {
                        for (Object item : result) {
                            JSONObject defence = (JSONObject) item;
                            if (afterDefenceCommand) {
                                listener.onDefenceCodeChanged(defence.optInt("defenceStatus"));
                            } else {
                                listener.onDefenceStateChanged(defence.optString("defenceStatus"));
                            }
                            listener.onCarInvisibleChanged(defence.optString("carInvisible"));
                        }
                    }
                });
    }
}
