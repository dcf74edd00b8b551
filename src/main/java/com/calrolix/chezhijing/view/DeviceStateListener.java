/*
 * Callbacks a screen implements to hear a device's motion state as a map marker, the loaded
 * JoinIns list and messages; showHistory is optional.
 */
package com.calrolix.chezhijing.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;

import java.util.List;

/**
 * The device state that MotionSensorManager polls.
 */
public interface DeviceStateListener {

    void onMotionStateChanged(MarkerDataEntity state);

    void onJoinInsLoaded(List<JoinIns> joinInses);

    void onMessage(String message);

    default void showHistory(List markers) {
    }
}
