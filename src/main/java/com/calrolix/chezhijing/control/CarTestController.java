package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.DetectionCallback;

/**
 * Requests the car state and the OBD data for the one-key test.
 */
public class CarTestController {

    private final Context context;
    private final DetectionCallback callback;

    public CarTestController(Context context, DetectionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestCarState(int type) {
    }

    public void requestObsInfo() {
    }
}
