package com.calrolix.chezhijing.control;

import android.app.Activity;

import com.calrolix.chezhijing.view.InfoView;

/**
 * Loads the device owner's name and plate number.
 */
public class InfoPresenter {

    private final Activity activity;
    private final InfoView view;

    public InfoPresenter(Activity activity, InfoView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadUserInfo() {
    }
}
