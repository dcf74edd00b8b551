package com.calrolix.chezhijing.control;

import android.app.Activity;

import com.calrolix.chezhijing.view.SettingView;

/**
 * Loads and changes the device's defence and speed limit settings.
 */
public class SettingPresenter {

    private final Activity activity;
    private final SettingView view;

    public SettingPresenter(Activity activity, SettingView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadDefence() {
    }

    public void requestSpeedLimit() {
    }

    public void setSpeedLimit(String speed) {
    }

    public void setDefence(boolean on) {
    }
}
