/*
 * Repeats a device-state request on the main looper while started and reports each state to the
 * listener as a map marker. Failures go to the listener's onMessage. toMarker is shared: the car
 * presenter and the test controller also use it to turn platform JSON into markers. The running
 * flag makes repeated start calls harmless. stop clears the flag and any pending poll, so a later
 * start begins a fresh loop.
 */
package com.calrolix.chezhijing.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.DeviceStateListener;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Polls the current device's state (platform call "GetDeviceState") every POLL_MS while started
 * and hands each answer to the listener.
 */
public class MotionSensorManager {

    /**
     * Ten seconds between polls, counted from when the previous request was sent.
     */
    static final long POLL_MS = 10000;

    private final Context context;
    private final DeviceStateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only start checks this flag. The poll runnable does not, so stopping depends on
     * removeCallbacks in stop.
     */
    private boolean running;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, POLL_MS);
        }
    };

    public MotionSensorManager(Context context, DeviceStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        if (!running) {
            running = true;
            // The first poll is posted rather than run inline, so it runs from the main looper
            // instead of from the caller's stack.
            handler.post(poll);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(poll);
    }

    /** Asks for the device's state once. */
    public void refresh() {
        ApiRequest.send(context, "GetDeviceState", Collections.singletonMap("deviceId", AppSession.getDeviceId(context)),
                new NetListener.Callback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        listener.onMessage(message);
                    }

                    @Override
                    public void onSuccess(List result) {
                        for (Object item : result) {
                            // Each answer item makes one callback, and an empty answer makes none.
                            listener.onMotionStateChanged(toMarker((JSONObject) item));
                        }
                    }
                });
    }

    /** A state or track point of the platform as a map position. */
    public static MarkerDataEntity toMarker(JSONObject json) {
        // Missing fields become empty strings, NaN coordinates or a zero heart_time, which are the
        // org.json opt defaults.
        MarkerDataEntity marker = new MarkerDataEntity();
        marker.setSim_id(json.optString("sim_id"));
        marker.setUser_name(json.optString("user_name"));
        marker.setMotionState(json.optString("motionState"));
        marker.setParkingState(json.optString("parkingState"));
        marker.setStatus(json.optString("status"));
        marker.setLat(json.optDouble("lat"));
        marker.setLng(json.optDouble("lng"));
        marker.setHeart_time(json.optLong("heart_time"));
        return marker;
    }
}
