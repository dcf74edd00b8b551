package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.CarStateView;
import com.calrolix.chezhijing.view.MainView;

/**
 * Loads the user's cars and home data for the car map and the home screen.
 */
public class CarStatePresenter {

    private final Context context;
    private final CarStateView carStateView;
    /** May be null (the car map has no MainView). */
    private final MainView mainView;
    private double oilPrice;

    public CarStatePresenter(Context context, CarStateView carStateView, MainView mainView) {
        this.context = context;
        this.carStateView = carStateView;
        this.mainView = mainView;
    }

    public void startRefresh() {
    }

    public void stopRefresh() {
    }

    public void setOilPrice(double oilPrice) {
        this.oilPrice = oilPrice;
    }

    public void refreshData() {
    }

    public void loadData() {
    }
}
