/*
 * Wraps the Android step-counter sensor and forwards each cumulative count, which Android reports
 * as steps since the last reboot, to the registered GridCallback listeners. initSensors must run
 * and return true before startListening, since it sets sensorManager and the sensor; stopListening
 * does nothing unless both were set.
 */
package app.sensor;

import sport.callback.GridCallback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton. addListener ignores a listener that is already registered, and
 * removeListener drops one, so screens should remove theirs when they go away.
 */
public class StepSensorManager {
    private SensorManager sensorManager;
    private Sensor stepCounter;
    private Sensor stepDetector;
    private int detectedSteps;
    private List<GridCallback> listeners = new ArrayList<>();

    private static StepSensorManager instance;

    public static StepSensorManager getInstance() {
        if (instance == null) {
            instance = new StepSensorManager();
        }
        return instance;
    }

    public void addListener(GridCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GridCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Null entries are skipped; every listener receives the same raw cumulative value and works
     * out its own baseline.
     */
    public void notifyListeners(int steps) {
        for (GridCallback listener : listeners) {
            if (listener != null) {
                listener.onCallBack(steps);
            }
        }
    }

    /**
     * Returns false when the device has no step counter, so callers can choose another step
     * source.
     */
    public boolean initSensors(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepCounter == null) {
            return false;
        }
        return true;
    }

    public void startListening() {
        // The fastest delay asks for updates as soon as the sensor has them.
        sensorManager.registerListener(sensorListener, stepCounter, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void stopListening() {
        // Each check is evaluated, so calling this before initSensors has no effect.
        if (sensorManager != null & this.sensorListener != null & this.stepCounter != null) {
            sensorManager.unregisterListener(this.sensorListener, this.stepCounter);
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                Log.d("tempcan", "onSensorChanged: " + event.values[0]);
                // The float reading is truncated to an int before listeners see it.
                notifyListeners((int) event.values[0]);
            }
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                if (event.values[0] == 1) {
                    detectedSteps++;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Do nothing
        }
    };

}
