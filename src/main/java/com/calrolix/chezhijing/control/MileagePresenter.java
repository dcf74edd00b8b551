package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.MileageView;

/**
 * Loads the mileage of a day for the mileage chart.
 */
public class MileagePresenter {

    private final Context context;
    private final MileageView view;

    public MileagePresenter(Context context, MileageView view) {
        this.context = context;
        this.view = view;
    }

    public void refresh() {
    }

    /** date: "yyyy-M-d". */
    public void load(String date) {
    }
}
