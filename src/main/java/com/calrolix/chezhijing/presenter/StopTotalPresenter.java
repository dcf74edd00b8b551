/*
 * Sends one GetStops request for the stored device. Each returned object becomes one line for
 * StopTotalView: start, "~", end, then the stop's length as hours and minutes using the string
 * resources. A failure shows an empty list.
 */
package com.calrolix.chezhijing.presenter;

import android.content.Context;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.StopTotalView;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the stop totals of the current device (platform call "GetStops"): one row per stop, its
 * start, end and length.
 */
public class StopTotalPresenter {

    /**
     * Both start and end are parsed with this one pattern. A value that does not parse counts as 0
     * ms in AppSession.parseTime.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final Context context;
    private final StopTotalView view;

    public StopTotalPresenter(Context context, StopTotalView view) {
        this.context = context;
        this.view = view;
    }

    public void loadStopTotal() {
        ApiRequest.send(context, "GetStops", Collections.singletonMap("deviceId", AppSession.getDeviceId(context)),
                new NetListener.Callback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        view.showStopList(Collections.emptyList());
                    }

                    @Override
                    public void onSuccess(List result) {
                        List<String> rows = new ArrayList<String>();
                        for (Object item : result) {
                            String start = ((JSONObject) item).optString("start");
                            String end = ((JSONObject) item).optString("end");
                            // Integer division drops the leftover seconds. For example, 10:00:00
                            // to 11:25:30 is 5130000 ms, which gives 85 minutes, shown as 1 hour
                            // and 25 minutes. A start after the end gives negative numbers.
                            long minutes = (AppSession.parseTime(PATTERN, end) - AppSession.parseTime(PATTERN, start)) / 60000;
                            // The hour and minute texts are joined directly to the numbers, with
                            // no spaces added here.
                            rows.add(start + " ~ " + end + "  " + minutes / 60 + context.getString(R.string.hour)
                                    + minutes % 60 + context.getString(R.string.minute));
                        }
                        view.showStopList(rows);
                    }
                });
    }
}
