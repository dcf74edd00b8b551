package com.ffb.sensor.factory;

import android.content.Context;

import com.ffb.sensor.ShakeSensor;

/**
 * Gives the app's one shared shake sensor.
 */
public class SensorFactory {
    private static SensorFactory instance;
    private ShakeSensor shakeSensor;

    private SensorFactory() {
    }

    public static synchronized SensorFactory getInstance(Context context) {
        if (instance == null) instance = new SensorFactory();
        return instance;
    }

    /** The shared sensor, made with the context's application context on the first call. */
    public synchronized ShakeSensor getShakeSensor(Context context) {
        if (shakeSensor == null) shakeSensor = new ShakeSensor(context.getApplicationContext());
        return shakeSensor;
    }
}
