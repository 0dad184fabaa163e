/*
 * Turns accelerometer samples into tilt values relative to a stored level. initialize creates the
 * single instance once and loads the level from ZRegistry. start registers this object as the
 * sensor listener, stop unregisters it, and onSensorChanged keeps the latest x and y. getTiltX and
 * getTiltY subtract the level and divide by gravity, while calibrate makes the latest sample the
 * new level and saves it.
 */
package se.cyreno.labyrinth2.managers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import se.cyreno.common.ZRegistry;

/**
 * Process-wide accelerometer reader. The sensor listener is registered only between start() and
 * stop(). Tilt is the reading minus the calibrated level, in units of gravity, so a full tilt gives
 * about -1..1 (raw sensor axes: x is negative when the right edge goes down, y is negative when
 * the top edge goes down). The level is kept in ZRegistry in thousandths of m/s^2.
 */
public final class Accelerometer implements SensorEventListener {
    /**
     * This stays null until initialize runs, so getInstance returns null before then.
     * TestApp.reset sets it back to null between tests.
     */
    private static Accelerometer instance = null;

    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean started = false;
    /**
     * The fields are volatile so that a getter sees the last sample written by the sensor
     * callback.
     */
    private volatile float x, y;
    private float levelX, levelY;

    private Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null on a device without an accelerometer; start() then does nothing and tilt stays level.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A stored 500 gives a level of 0.5 m/s^2, and a missing key gives 0.
        levelX = ZRegistry.getInstance().getIntValue("setting-acc-calibration-x", 0) / 1000f;
        levelY = ZRegistry.getInstance().getIntValue("setting-acc-calibration-y", 0) / 1000f;
        // Until the first sample arrives, the reading equals the level, so both tilts read 0.
        x = levelX;
        y = levelY;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new Accelerometer(context);
        }
    }

    public static Accelerometer getInstance() {
        return instance;
    }

    public void start() {
        // started keeps repeated start calls from registering the listener twice. With no sensor
        // it stays false, so stop is then a no-op too.
        if (!started && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            // Unregisters this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    /**
     * The current reading becomes level.
     */
    public void calibrate() {
        levelX = x;
        levelY = y;
        // The cast truncates toward zero: a level of 0.1237 is stored as 123 and reads back as
        // 0.123 at the next initialize.
        ZRegistry.getInstance().setIntValue("setting-acc-calibration-x", (int) (levelX * 1000));
        ZRegistry.getInstance().setIntValue("setting-acc-calibration-y", (int) (levelY * 1000));
    }

    public float getTiltX() {
        // Example: an x of 5.4 with a level of 0.5 gives (5.4 - 0.5) / 9.80665, about 0.4997.
        return (x - levelX) / SensorManager.GRAVITY_EARTH;
    }

    public float getTiltY() {
        return (y - levelY) / SensorManager.GRAVITY_EARTH;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the first two axes are kept; values[2] is not read.
        x = event.values[0];
        y = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
