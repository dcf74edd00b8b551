package com.calrolix.chezhijing.presenter;

import android.content.Context;

import com.calrolix.chezhijing.view.MainView;
import com.calrolix.chezhijing.view.TripView;

/**
 * Loads the trips of a time range and the home data (oil price) for the trips screen.
 */
public class RoutePresenter {

    private final Context context;
    private final TripView tripView;
    private final MainView mainView;
    private double oilPrice;

    public RoutePresenter(Context context, TripView tripView, MainView mainView) {
        this.context = context;
        this.tripView = tripView;
        this.mainView = mainView;
    }

    /** startMs, endMs: the range in milliseconds, as strings. */
    public void loadRoutes(String startMs, String endMs) {
    }

    public void setOilPrice(double oilPrice) {
        this.oilPrice = oilPrice;
    }

    public void loadHomeData(String userId) {
    }
}
