package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.MyApplication;
import com.ffb.sensor.ShakeSensor;
import com.ffb.sensor.factory.SensorFactory;
import com.ffb.sensor.listener.ShakeSensorListener;

/**
 * Hands a screen the app's shared shake sensor (SensorFactory's) with that screen's listener on it.
 */
public class ShakeSensorRegistry {

    private static ShakeSensor sensor;
    private static ShakeSensorListener listener;

    /** Sets who hears the shakes; it goes onto the sensor now or when the sensor is taken. */
    public static void setListener(ShakeSensorListener shakeListener) {
        listener = shakeListener;
        if (sensor != null) {
            sensor.setListener(listener);
        }
    }

    /** The shared sensor; null if it was not taken yet and create is false. */
    public static ShakeSensor getSensor(boolean create) {
        if (sensor == null && create) {
            MyApplication app = MyApplication.getInstance();
            sensor = SensorFactory.getInstance(app).getShakeSensor(app);
            if (sensor != null) {
                sensor.setListener(listener);
            }
        }
        return sensor;
    }

    public static void setEnabled(boolean enabled) {
        if (sensor != null) {
            sensor.setEnabled(enabled);
        }
    }

    /** Takes the listener off the sensor and forgets both; stop also stops the sensor. */
    public static void release(boolean stop) {
        if (sensor != null) {
            sensor.setListener(null);
            if (stop) {
                sensor.stop();
            }
        }
        sensor = null;
        listener = null;
    }
}
