/*
 * Single-method callback through which a running workout receives step counts.
 */
package sport.callback;

/**
 * Receives the step count from the step sensor while a workout runs.
 */
public interface GridCallback {
    void onCallBack(int step);
}
