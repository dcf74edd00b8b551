/*
 * Fetches the user's cars from the platform for two screens. For the car map, a main-looper
 * runnable reloads the car list every REFRESH_MS and turns it into markers plus total, online and
 * offline counts. For the home screen, loadData picks the current car and then fetches home data
 * for the MainView. refreshData can first send an oil price set by setOilPrice, and clears it only
 * once the platform accepts it. Request failures go to the view's onMessage through the shared
 * Answer base.
 */
package com.calrolix.chezhijing.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.chezhijing.view.CarStateView;
import com.calrolix.chezhijing.view.MainView;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.net.api.ApiRequest;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the user's cars and home data for the car map and the home screen.
 */
public class CarStatePresenter {

    /**
     * Ten seconds between car-map reloads. The runnable reposts itself this long after sending its
     * request, not after the answer arrives.
     */
    static final long REFRESH_MS = 10000;

    private final Context context;
    private final CarStateView carStateView;
    /** May be null (the car map has no MainView). */
    private final MainView mainView;
    /**
     * A value of zero or less means no price is pending. A failed SetOilPrice leaves the value
     * set, so the next refreshData sends it again.
     */
    private double oilPrice;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Asks for the car list in map mode and schedules itself again, until stopRefresh removes it.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadCars(false);
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public CarStatePresenter(Context context, CarStateView carStateView, MainView mainView) {
        this.context = context;
        this.carStateView = carStateView;
        this.mainView = mainView;
    }

    /** The car map: shows the user's cars now and every REFRESH_MS until stopRefresh. */
    public void startRefresh() {
        // Removing first means a second startRefresh restarts the loop instead of running two
        // loops at once.
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    public void stopRefresh() {
        handler.removeCallbacks(refresh);
    }

    /** The price that the next refreshData sends. */
    public void setOilPrice(double oilPrice) {
        this.oilPrice = oilPrice;
    }

    /** Sends the price given by setOilPrice, if any, then reloads. */
    public void refreshData() {
        // With no price pending, no SetOilPrice request is made and the home data loads directly.
        if (oilPrice <= 0) {
            loadData();
            return;
        }
        ApiRequest.send(context, "SetOilPrice", Collections.singletonMap("oilPrice", String.valueOf(oilPrice)), new Answer() {
            @Override
            public void onSuccess(List result) {
                oilPrice = 0;
                loadData();
            }
        });
    }

    /** The home screen: the current car (the stored one among the user's cars, else the first, else none), then the home data. */
    public void loadData() {
        loadCars(true);
    }

    private void loadCars(final boolean home) {
        ApiRequest.send(context, "GetCars", new Answer() {
            @Override
            public void onSuccess(List result) {
                if (home) {
                    showCurrentCar(result);
                    return;
                }
                List markers = new ArrayList();
                int online = 0;
                // A car counts as online whenever its motionState is anything but "0", including
                // the empty string a missing field gives. For example, states "1", "0" and "" give
                // total 3, online 2, offline 1.
                for (Object car : result) {
                    markers.add(MotionSensorManager.toMarker((JSONObject) car));
                    if (!"0".equals(((JSONObject) car).optString("motionState"))) online++;
                }
                HashMap<String, Integer> info = new HashMap<>();
                info.put("total", result.size());
                info.put("online", online);
                info.put("offline", result.size() - online);
                carStateView.showCarMarkers(markers);
                carStateView.updateMapInfo(Collections.singletonList(info));
            }
        });
    }

    private void showCurrentCar(List result) {
        if (result.isEmpty()) {
            // an account without cars has no current car
            CarInfoUtils.save(context, null);
            return;
        }
        // The first car is the default. The loop replaces it with any car whose sim_id matches the
        // stored current car, so with several matches the last one wins. With no stored car, the
        // first car stays.
        CarInfo current = CarInfoUtils.getCurrentCar(context);
        CarInfo car = toCarInfo((JSONObject) result.get(0));
        for (Object item : result) {
            if (current != null && current.getSim_id().equals(((JSONObject) item).optString("sim_id"))) {
                car = toCarInfo((JSONObject) item);
            }
        }
        carStateView.showCarInfo(car);
        ApiRequest.send(context, "GetHomeData", new Answer() {
            @Override
            public void onSuccess(List result) {
                // The car map builds this presenter without a MainView, so home data is dropped
                // there. An empty answer is dropped as well.
                if (mainView != null && !result.isEmpty()) {
                    mainView.onHomeDataLoaded(HomeData.fromJson((JSONObject) result.get(0)));
                }
            }
        });
    }

    /** A car of the platform's "GetCars" answer. */
    public static CarInfo toCarInfo(JSONObject json) {
        CarInfo car = new CarInfo();
        car.setSim_id(json.optString("sim_id"));
        car.setUser_name(json.optString("user_name"));
        car.setProduct_type(json.optString("product_type"));
        car.setMotionState(json.optString("motionState"));
        car.setLat(json.optDouble("lat"));
        car.setLng(json.optDouble("lng"));
        car.setExpire(json.optBoolean("expire"));
        car.setEnable(json.optBoolean("enable"));
        return car;
    }

    /** Failures go to the view's message. */
    private abstract class Answer implements NetListener.Callback {
        @Override
        public void onFailure(NetworkReasonEnums reason, String message) {
            carStateView.onMessage(message);
        }
    }
}
