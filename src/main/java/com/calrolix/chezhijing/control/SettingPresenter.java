/*
 * Every request uses the device id stored in AppSession. loadDefence reads the state and gives the
 * view one GpsUserDefence. The speed dialog, setSpeedLimit and setDefence all go through send,
 * which issues one device command. On success send shows a toast and runs an optional follow-up.
 * On failure it shows the message and then calls loadDefence, so the view's toggles are set again
 * from the platform's state rather than from the user's choice.
 */
package com.calrolix.chezhijing.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.SettingView;
import com.calrolix.ffb.desnnetlib.net.NetCallbacks;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.widget.ToastUtil;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.net.api.ApiRequest;
import com.example.ZhongxingLib.net.cmd.CommandSender;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Loads and changes the device's defence and speed limit settings: the state from the platform
 * call "GetDefence", changes as the commands SAFEON / SAFEOFF and SPEEDLIMIT. A refused command
 * reloads the state, so the toggles show the device again.
 */
public class SettingPresenter {

    private final Activity activity;
    private final SettingView view;

    public SettingPresenter(Activity activity, SettingView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadDefence() {
        ApiRequest.send(activity, "GetDefence", Collections.singletonMap("deviceId", AppSession.getDeviceId(activity)),
                new NetListener.Callback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        ToastUtil.show(activity, message);
                    }

                    @Override
                    public void onSuccess(List result) {
                        // Only the first result object is read. optInt gives 0 for a missing key,
                        // so a missing speedLimit reads as 0, the "off" value that setSpeedLimit
                        // uses.
                        JSONObject json = (JSONObject) result.get(0);
                        GpsUserDefence defence = new GpsUserDefence();
                        defence.setDefenceStatus(json.optInt("defenceStatus"));
                        defence.setSpeedLimit(json.optInt("speedLimit"));
                        view.setDefence(defence);
                    }
                });
    }

    /** Asks for a speed limit (km/h) and sends it; an empty entry sends nothing. */
    public void requestSpeedLimit() {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dilog_limit_line_speed, null);
        ((TextView) dialogView.findViewById(R.id.tv_tile)).setText(R.string.str_speed);
        // Any non-empty text in this field becomes the SPEEDLIMIT parameter unchanged. No number
        // check is done here.
        final EditText input = dialogView.findViewById(R.id.et_oil_price);
        new AlertDialog.Builder(activity).setView(dialogView)
                .setPositiveButton(R.string.home_queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // TextUtils.isEmpty is true only for null or zero length, so an entry of
                        // blanks such as " " is still sent.
                        if (!TextUtils.isEmpty(input.getText())) {
                            setSpeedLimit(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.home_quxiao, null)
                .show();
    }

    /** "0" turns the over-speed alarm off; a set limit checks the toggle. */
    public void setSpeedLimit(final String speed) {
        send("SPEEDLIMIT", speed, new Runnable() {
            @Override
            public void run() {
                // The toggle changes only after the command succeeded. For example "0" unchecks it
                // and "80" checks it.
                view.setOverSpeedChecked(!"0".equals(speed));
            }
        });
    }

    public void setDefence(boolean on) {
        // Defence has no follow-up and sends an empty parameter. On success the view is left as
        // the user set it; on failure send reloads the state.
        send(on ? "SAFEON" : "SAFEOFF", "", null);
    }

    private void send(String command, String parameter, final Runnable done) {
        CommandSender.send(activity, AppSession.getDeviceId(activity), command, parameter, "", new NetCallbacks.ResultCallback() {
            @Override
            public void onFail(NetworkReasonEnums reason, String message) {
                ToastUtil.show(activity, message);
                // The reload comes after the toast and replaces the user's choice with the
                // platform's state.
                loadDefence();
            }

            @Override
            public void onSuccess(List result) {
                ToastUtil.show(activity, activity.getString(R.string.str_send_success));
                if (done != null) done.run();
            }
        });
    }
}
