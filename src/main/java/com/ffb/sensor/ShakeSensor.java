package com.ffb.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.ffb.sensor.listener.ShakeSensorListener;

/**
 * Shake detection on the accelerometer: between two readings (at least 100 ms apart) the change of
 * x+y+z per ms, times 10000, is the shake speed; a speed above the sensitivity threshold is a
 * shake (at most one a second). Lower thresholds are more sensitive.
 */
public class ShakeSensor implements SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private ShakeSensorListener listener;
    private int sensitivity = 3500;
    private boolean enabled = true;
    private boolean started;
    /** whether lastTime and lastSum hold a reading */
    private boolean hasLast;
    private long lastTime;
    private long lastShakeTime = -1000;
    private float lastSum;

    public ShakeSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void setListener(ShakeSensorListener listener) {
        this.listener = listener;
    }

    /** The shake speed threshold, e.g. 4500 low, 3500 middle, 2500 high sensitivity. */
    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    /** A disabled sensor keeps listening but reports no shake. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void start() {
        if (started || accelerometer == null) return;
        started = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        hasLast = false;
    }

    public void stop() {
        if (!started) return;
        sensorManager.unregisterListener(this);
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.uptimeMillis();
        float sum = event.values[0] + event.values[1] + event.values[2];
        if (!hasLast) {
            hasLast = true;
            lastTime = now;
            lastSum = sum;
            return;
        }
        long interval = now - lastTime;
        if (interval < 100) return;
        float speed = Math.abs(sum - lastSum) / interval * 10000;
        lastTime = now;
        lastSum = sum;
        if (enabled && listener != null && speed > sensitivity && now - lastShakeTime >= 1000) {
            lastShakeTime = now;
            listener.onShake((int) (speed / sensitivity));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
