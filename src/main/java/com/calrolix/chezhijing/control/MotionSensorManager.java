package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.DeviceStateListener;

/**
 * Polls the current device's state while started.
 */
public class MotionSensorManager {

    private final Context context;
    private final DeviceStateListener listener;
    private boolean running;

    public MotionSensorManager(Context context, DeviceStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void refresh() {
    }
}
