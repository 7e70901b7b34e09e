/*
 * Turns raw accelerometer samples into a step count with a two-threshold detector. start() zeroes
 * the state and registers, onSensorRegistered picks the accelerometer and subscribes,
 * onSensorChanged updates the count, and stop() unsubscribes. The peak flag and the gap between
 * 11.5 and 10.3 keep one swing from counting twice.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Counts steps from the accelerometer for phones without a step counter: each rise of the
 * acceleration magnitude above STEP_LEVEL, at least MIN_STEP_NS after the last step, is one step
 * once the magnitude has fallen back below RESET_LEVEL. The running count goes to the listener.
 */
public class GpsTracker extends SensorTracker {
    private static final float STEP_LEVEL = 11.5f;   // m/s², gravity is 9.81
    private static final float RESET_LEVEL = 10.3f;
    /**
     * Allows at most four steps per second; while steps is 0 the gap is not checked, so the first
     * peak always counts.
     */
    private static final long MIN_STEP_NS = 250_000_000L;

    private final GpsListener stepListener;
    private Sensor accelerometer;
    private boolean peak;
    private long lastStepNs;
    private int steps;

    public GpsTracker(Context context, GpsListener listener) {
        super(context, null);
        this.stepListener = listener;
    }

    /**
     * Returns false when the phone has no accelerometer.
     */
    public boolean start() {
        steps = 0;
        peak = false;
        lastStepNs = 0;
        return registerSensor();
    }

    @Override
    public void onSensorRegistered() {
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // registered stays false when there is no accelerometer or the listener could not be
        // added; SENSOR_DELAY_GAME asks for samples about every 20 ms.
        registered = accelerometer != null
                && sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        registered = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        // Example: samples 12.0, 11.0, 10.0, 12.1, with the last 0.2 s after the first, give one
        // step. 11.0 is still inside the peak, 10.0 ends it, and 12.1 falls inside the 250 ms gap,
        // so only a later sample above 11.5 counts.
        if (!peak && magnitude > STEP_LEVEL && (steps == 0 || event.timestamp - lastStepNs >= MIN_STEP_NS)) {
            peak = true;
            lastStepNs = event.timestamp;
            steps++;
            if (stepListener != null) stepListener.onStepCountChanged(steps);
        } else if (peak && magnitude < RESET_LEVEL) {
            peak = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        lastAccuracy = accuracy;
        if (listener != null) listener.onAccuracy(accuracy);
    }
}
