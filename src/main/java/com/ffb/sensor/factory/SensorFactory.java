package com.ffb.sensor.factory;

import android.content.Context;

import com.ffb.sensor.ShakeSensor;

/**
 * Gives the app's one shared shake sensor (one factory per application context).
 */
public class SensorFactory {
    private static SensorFactory instance;
    private final Context context;
    private ShakeSensor shakeSensor;

    private SensorFactory(Context context) {
        this.context = context;
    }

    public static synchronized SensorFactory getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new SensorFactory(app);
        return instance;
    }

    /** The shared sensor, made with the context's application context on the first call. */
    public synchronized ShakeSensor getShakeSensor(Context context) {
        if (shakeSensor == null) shakeSensor = new ShakeSensor(context.getApplicationContext());
        return shakeSensor;
    }
}
