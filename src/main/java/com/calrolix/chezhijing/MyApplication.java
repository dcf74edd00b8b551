/*
 * Keeps the process-wide application instance, sets up the image loader once at start, and keeps
 * the shake monitor in line with two flags. setStopped and setPaused each store their flag and
 * then re-check the monitor. The monitor starts only when both flags are false and the session has
 * shake turned on. setLoggedOut goes straight to the session store.
 */
package com.calrolix.chezhijing;

import android.app.Application;

import com.calrolix.chezhijing.text.AppSession;
import com.ffb.sensor.ShakeSensor;
import com.ffb.sensor.factory.SensorFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the logged-out flag and the shake monitor, which runs while shake is on and the
 * monitor is neither stopped nor paused.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyApplication instance;

    private boolean stopped;
    private boolean paused;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void setLoggedOut(boolean loggedOut) {
        AppSession.setLoggedOut(this, loggedOut);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
        updateSensorMonitor();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        updateSensorMonitor();
    }

    /** Stops (true) or restarts (false) the shake monitor. */
    public void toggleSensorMonitor(boolean stop) {
        setStopped(stop);
    }

    /**
     * The sensitivity is read again on each start, so a changed session setting takes effect at
     * the next flag change. A null sensor from the factory leaves everything as it is.
     */
    private void updateSensorMonitor() {
        ShakeSensor sensor = SensorFactory.getInstance(this).getShakeSensor(this);
        if (sensor == null) {
            return;
        }
        if (!stopped && !paused && AppSession.isShakeOn(this)) {
            sensor.setSensitivity(AppSession.getShakeSensitivity(this));
            sensor.start();
        } else {
            sensor.stop();
        }
    }
}
