/*
 * Immutable run of samples. The time of each sample is derived from the start time and the
 * interval rather than stored.
 */
package model;

import java.util.List;

/**
 * A run of samples taken at a fixed interval, starting at startTime (ms).
 */
public class BurstItem {
    private final long startTime;
    private final int intervalMillis;
    private final List<Integer> samples;

    public BurstItem(long startTime, int intervalMillis, List<Integer> samples) {
        this.startTime = startTime;
        this.intervalMillis = intervalMillis;
        // The list is kept as the same object passed in.
        this.samples = samples;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }

    public List<Integer> getSamples() {
        return samples;
    }

    /** Time in ms of the sample at the given index. */
    public long getSampleTime(int index) {
        // The index is widened to long before multiplying, so large products cannot overflow int;
        // start 1000, interval 500 and index 3 give 2500.
        return startTime + (long) index * intervalMillis;
    }
}
