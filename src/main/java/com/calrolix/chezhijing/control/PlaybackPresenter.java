/*
 * Builds one track request from the activity's intent and the stored device id, sends it, and
 * hands every returned point to the view as a list of markers in one call. The constructor calls
 * reload at once, so the intent extras and the view must be ready before the presenter is created.
 * reload reads the intent again on each call and can be repeated.
 */
package com.calrolix.chezhijing.control;

import android.app.Activity;
import android.content.Intent;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.text.DateUtil;
import com.calrolix.chezhijing.view.PlaybackView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.widget.ToastUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the track for playback (platform call "GetTrack"): the trip of the intent's "routeData"
 * (a trip row of the trips screen), else the day of its "date", else today. The load starts with
 * the presenter.
 */
public class PlaybackPresenter {

    private final Activity activity;
    private final PlaybackView view;

    public PlaybackPresenter(Activity activity, PlaybackView view) {
        this.activity = activity;
        this.view = view;
        reload();
    }

    public void reload() {
        Intent intent = activity.getIntent();
        Route.RouteData trip = (Route.RouteData) intent.getSerializableExtra("routeData");
        String day = intent.getStringExtra("date") != null ? intent.getStringExtra("date") : DateUtil.getTodayDate();
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", AppSession.getDeviceId(activity));
        // A trip's own startTime and endTime are sent unchanged. Without a trip the range is the
        // whole chosen day, from day + " 00:00:00" to day + " 23:59:59".
        params.put("startTime", trip != null ? trip.startTime : day + " 00:00:00");
        params.put("endTime", trip != null ? trip.endTime : day + " 23:59:59");
        ApiRequest.send(activity, "GetTrack", params, new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                // A failure only shows the message, and the view keeps its markers.
                ToastUtil.show(activity, message);
            }

            @Override
            public void onSuccess(List result) {
                // Each result item is expected to be a JSONObject and is turned into a marker by
                // MotionSensorManager.toMarker. An empty result sends an empty list to the view.
                List<MarkerDataEntity> points = new ArrayList<>();
                for (Object item : result) {
                    points.add(MotionSensorManager.toMarker((JSONObject) item));
                }
                view.showMarkers(points);
            }
        });
    }
}
