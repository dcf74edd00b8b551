/*
 * Keeps the last requested day so refresh can repeat it. Each answer item becomes a Mileage with a
 * name and a distance, and the view gets the list together with the requested day. Failures are
 * silent.
 */
package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.MileageView;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.entity.Mileage;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the mileage of each of the user's cars on a day (platform call "GetMileage") for the
 * mileage chart.
 */
public class MileagePresenter {

    private final Context context;
    private final MileageView view;
    /**
     * Set by every load, even one whose request then fails, so refresh repeats the last day asked
     * for, not the last day shown.
     */
    private String date;

    public MileagePresenter(Context context, MileageView view) {
        this.context = context;
        this.view = view;
    }

    /** Loads the day last loaded again. */
    public void refresh() {
        load(date);
    }

    /** date: "yyyy-M-d". */
    public void load(final String date) {
        this.date = date;
        ApiRequest.send(context, "GetMileage", Collections.singletonMap("date", date), new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
            }

            @Override
            public void onSuccess(List result) {
                // A missing mil comes out as NaN. An empty answer still reaches the view, as an
                // empty list with its date.
                List<Mileage> mileages = new ArrayList<Mileage>();
                for (Object item : result) {
                    Mileage mileage = new Mileage();
                    mileage.setFullname(((JSONObject) item).optString("fullname"));
                    mileage.setMil(((JSONObject) item).optDouble("mil"));
                    mileages.add(mileage);
                }
                view.showMileage(mileages, date);
            }
        });
    }
}
