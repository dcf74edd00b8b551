/*
 * Two flows share the context and the stored device id. loadRoutes sends one range request,
 * converts the first result object into a Route and hands it to TripView. setOilPrice and
 * loadHomeData work together through two flags: a home data load asked for while a price save is
 * out is held back and run once the save ends, whether the save succeeded or failed. So
 * GetHomeData is never sent while SetOilPrice is still out.
 */
package com.calrolix.chezhijing.presenter;

import android.content.Context;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.MainView;
import com.calrolix.chezhijing.view.TripView;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the trips of a time range (platform call "GetRoutes") and the home data (oil price) for
 * the trips screen.
 */
public class RoutePresenter {

    private final Context context;
    private final TripView tripView;
    private final MainView mainView;
    /** A SetOilPrice call is under way; a home data load asked for meanwhile waits for it. */
    private boolean savingPrice;
    /**
     * Set when loadHomeData is called during a save. Several calls during one save lead to a
     * single reload.
     */
    private boolean reloadAfterSave;

    public RoutePresenter(Context context, TripView tripView, MainView mainView) {
        this.context = context;
        this.tripView = tripView;
        this.mainView = mainView;
    }

    /** startMs, endMs: the range in milliseconds, as strings. */
    public void loadRoutes(String startMs, String endMs) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", AppSession.getDeviceId(context));
        params.put("startTime", startMs);
        params.put("endTime", endMs);
        // onLoadStart comes before the request. Both outcomes then end in showRoute; a failure
        // shows a new, empty Route.
        tripView.onLoadStart();
        ApiRequest.send(context, "GetRoutes", params, new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                // a failed load shows the day as empty
                tripView.showRoute(new Route());
            }

            @Override
            public void onSuccess(List result) {
                Route route = toRoute((JSONObject) result.get(0));
                // With no rows the view gets onDataEmpty and then still receives the Route, which
                // has the totals and an empty row list.
                if (route.rows.isEmpty()) {
                    tripView.onDataEmpty();
                }
                tripView.showRoute(route);
            }
        });
    }

    private static Route toRoute(JSONObject json) {
        Route route = new Route();
        route.totalmil = json.optString("totalmil");
        route.totalfuel = json.optString("totalfuel");
        route.totalDriveTime = json.optString("totalDriveTime");
        route.rows = new ArrayList<Route.RouteData>();
        JSONArray rows = json.optJSONArray("rows");
        // A missing "rows" key gives null, which the loop condition checks, so the Route keeps an
        // empty list instead of null.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            Route.RouteData data = new Route.RouteData();
            data.startTime = rows.optJSONObject(i).optString("startTime");
            data.endTime = rows.optJSONObject(i).optString("endTime");
            route.rows.add(data);
        }
        return route;
    }

    /** Saves the user's oil price on the platform. */
    public void setOilPrice(double oilPrice) {
        // The flag goes up before the request, so a loadHomeData that comes in before the answer
        // is held back.
        savingPrice = true;
        ApiRequest.send(context, "SetOilPrice", Collections.singletonMap("oilPrice", String.valueOf(oilPrice)),
                new NetListener.Callback() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        // A failed save ends the wait as well, so a held-back reload still runs.
                        saved();
                    }

                    @Override
                    public void onSuccess(List result) {
                        saved();
                    }
                });
    }

    private void saved() {
        savingPrice = false;
        if (reloadAfterSave) {
            reloadAfterSave = false;
            // loadHomeData does not read its userId, so passing null here changes nothing.
            loadHomeData(null);
        }
    }

    /** The logged-in user's home data; the platform knows the user by the session. */
    public void loadHomeData(String userId) {
        // While a save is out, the call only marks the reload and returns without sending a
        // request.
        if (savingPrice) {
            reloadAfterSave = true;
            return;
        }
        ApiRequest.send(context, "GetHomeData", new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
            }

            @Override
            public void onSuccess(List result) {
                mainView.onHomeDataLoaded(HomeData.fromJson((JSONObject) result.get(0)));
            }
        });
    }
}
