/*
 * Sends two one-shot requests keyed by the session's current device id. Each parses the platform's
 * JSON answer and passes it to the DetectionCallback one item at a time. Device states become map
 * markers through MotionSensorManager.toMarker. OBD answers become ObsInfo objects, each with a
 * list of systems and a list of faults. Failures are swallowed by the shared Answer base, so the
 * callback hears nothing.
 */
package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.DetectionCallback;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Requests the car state ("GetDeviceState") and the OBD data ("GetObdInfo") of the current device
 * for the one-key test; a failed request leaves the screen as it is.
 */
public class CarTestController {

    private final Context context;
    private final DetectionCallback callback;

    public CarTestController(Context context, DetectionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** type: 0 the first request, 1 a poll; both are answered through onMarkerDataUpdated. */
    public void requestCarState(int type) {
        ApiRequest.send(context, "GetDeviceState", device(), new Answer() {
            @Override
            public void onSuccess(List result) {
                // Each item of the answer makes its own callback call, so an answer with several
                // states updates the screen several times and an empty answer makes no call.
                for (Object item : result) {
                    callback.onMarkerDataUpdated(MotionSensorManager.toMarker((JSONObject) item));
                }
            }
        });
    }

    public void requestObsInfo() {
        ApiRequest.send(context, "GetObdInfo", device(), new Answer() {
            @Override
            public void onSuccess(List result) {
                for (Object item : result) {
                    JSONObject json = (JSONObject) item;
                    ObsInfo info = new ObsInfo();
                    // A missing fraction becomes null rather than an empty string, unlike the
                    // other fields read here.
                    info.fraction = json.optString("fraction", null);
                    info.obdSys = new ArrayList<>();
                    JSONArray systems = json.optJSONArray("obdSys");
                    // A missing or non-array obdSys gives an empty list, never null. The data loop
                    // below works the same way.
                    for (int i = 0; systems != null && i < systems.length(); i++) {
                        ObsInfo.ObdData system = new ObsInfo.ObdData();
                        system.sysId = systems.optJSONObject(i).optString("sysId");
                        info.obdSys.add(system);
                    }
                    info.data = new ArrayList<>();
                    JSONArray faults = json.optJSONArray("data");
                    for (int i = 0; faults != null && i < faults.length(); i++) {
                        ObsInfo.Data fault = new ObsInfo.Data();
                        fault.sysId = faults.optJSONObject(i).optString("sysId");
                        fault.obddescription = faults.optJSONObject(i).optString("obddescription");
                        info.data.add(fault);
                    }
                    callback.onObsInfoReceived(info);
                }
            }
        });
    }

    /**
     * The device id is read from the session on every request, so a device switch between requests
     * applies to the next one.
     */
    private Map<String, String> device() {
        return Collections.singletonMap("deviceId", AppSession.getDeviceId(context));
    }

    /**
     * The class is static because it touches no controller state. Its empty onFailure means a
     * failure reaches neither the callback nor the user.
     */
    private abstract static class Answer implements NetListener.Callback {
        @Override
        public void onFailure(NetworkReasonEnums reason, String message) {
        }
    }
}
