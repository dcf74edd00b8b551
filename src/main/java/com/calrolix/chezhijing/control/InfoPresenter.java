/*
 * Sends one request for the current device's info, keyed by the session's device id. The first
 * answer element becomes a GpsUserFullNameAndPlateNumber for the view. A failure is only toasted.
 */
package com.calrolix.chezhijing.control;

import android.app.Activity;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.InfoView;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.widget.ToastUtil;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Loads the device owner's name and plate number (platform call "GetDeviceInfo", URL-encoded).
 */
public class InfoPresenter {

    private final Activity activity;
    private final InfoView view;

    public InfoPresenter(Activity activity, InfoView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Nothing loads until this is called, and each call sends a fresh request with the device id
     * current at that moment.
     */
    public void loadUserInfo() {
        ApiRequest.send(activity, "GetDeviceInfo", Collections.singletonMap("deviceId", AppSession.getDeviceId(activity)),
                new NetListener.Callback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        ToastUtil.show(activity, message);
                    }

                    @Override
                    public void onSuccess(List result) {
                        JSONObject json = (JSONObject) result.get(0);
                        GpsUserFullNameAndPlateNumber info = new GpsUserFullNameAndPlateNumber();
                        // The null default means a name or plate the platform left out reaches the
                        // view as null, not as an empty string.
                        info.setFullName(json.optString("fullName", null));
                        info.setPlateNumber(json.optString("plateNumber", null));
                        view.setUserInfo(info);
                    }
                });
    }
}
