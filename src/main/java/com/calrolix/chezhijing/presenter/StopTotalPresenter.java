package com.calrolix.chezhijing.presenter;

import android.content.Context;

import com.calrolix.chezhijing.view.StopTotalView;

/**
 * Loads the stop totals of the current device.
 */
public class StopTotalPresenter {

    private final Context context;
    private final StopTotalView view;

    public StopTotalPresenter(Context context, StopTotalView view) {
        this.context = context;
        this.view = view;
    }

    public void loadStopTotal() {
    }
}
