/*
 * Abstract base for sensor listeners: registerSensor gets a SensorManager from SensorHelper and
 * hands off to the subclass hook onSensorRegistered, which does the registering and sets
 * registered.
 */
package app.sensor;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class SensorTracker implements SensorEventListener {
    /**
     * Static, so one value is shared by all trackers.
     */
    public static int lastAccuracy;
    public SensorTracker.AccuracyListener listener;
    public Context context;
    public SensorManager sensorManager;
    public boolean registered = false;
    public SensorTracker(Context context, SensorTracker.AccuracyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    //从SensorHelper获取SensorManager，再由子类注册传感器
    public boolean registerSensor() {
        // Drops this listener from any earlier manager first, so registering again leaves no
        // duplicate.
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
            this.sensorManager = null;
        }
        this.sensorManager = SensorHelper.getInstance().getSensorManager(context);
        onSensorRegistered();
        // Returns what the hook left in registered; it is never reset here, so an earlier true
        // remains.
        return registered;
    }

    public abstract void onSensorRegistered();

    public interface AccuracyListener {
        void onAccuracy(int singleAccuracy);
    }
}
