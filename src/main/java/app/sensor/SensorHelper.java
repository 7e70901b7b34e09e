/*
 * Holds one shared instance that fetches the system SensorManager on the first request and caches
 * it, so later calls return that same manager and ignore the context they pass.
 */
package app.sensor;

import android.content.Context;
import android.hardware.SensorManager;

import java.util.Stack;

public class SensorHelper {
    private final static SensorHelper instance = new SensorHelper();
    private SensorManager sensorManager;
    int currentTab = -1;
    int previousTab = -1;
    boolean running = false;
    int counter = 0;
    Stack<Integer> history = new Stack<>();

    public static SensorHelper getInstance() {
        return instance;
    }

    public SensorManager getSensorManager(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }
}
