/*
 * Callback that receives the running step total after each detected step.
 */
package app.sensor;

/**
 * Receives the step count of a {@link GpsTracker}, the step source of a phone workout on phones
 * without a step counter.
 */
public interface GpsListener {
    void onStepCountChanged(int stepCount);
}
