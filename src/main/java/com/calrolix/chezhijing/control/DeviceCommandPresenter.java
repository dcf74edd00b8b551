package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.DefenceListener;

/**
 * Sends a command with three parameters to the current device.
 */
public class DeviceCommandPresenter {

    private final Context context;
    private final DefenceListener listener;

    public DeviceCommandPresenter(Context context, DefenceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void sendCommand(String type, String p1, String p2, String p3) {
    }
}
