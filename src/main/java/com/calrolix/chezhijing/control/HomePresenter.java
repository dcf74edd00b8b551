package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.HomeDataView;

/**
 * Loads the home screen's banners and product configs.
 */
public class HomePresenter {

    private final Context context;
    private final HomeDataView view;

    public HomePresenter(Context context, HomeDataView view) {
        this.context = context;
        this.view = view;
    }
}
