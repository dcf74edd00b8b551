package com.ffb.sensor.listener;

/**
 * Told when the phone is shaken; level is how many times the threshold the shake reached (1 or more).
 */
public interface ShakeSensorListener {
    void onShake(int level);
}
