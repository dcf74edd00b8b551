package com.calrolix.chezhijing.view;

/**
 * Results of commands sent to the device; each screen takes the ones it shows.
 */
public interface DefenceListener {

    default void onMessage(String message) {
    }

    default void onDefenceCodeChanged(int stat) {
    }

    default void onCarInvisibleChanged(String stat) {
    }

    default void onDefenceStateChanged(String stat) {
    }
}
