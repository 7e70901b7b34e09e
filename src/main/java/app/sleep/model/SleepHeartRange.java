/*
 * Min/max pair for one chart bar. getStartRate and getEndRate are read-only aliases of min and
 * max, so a slot with no reading gives a bar from 0 to 0.
 */
package app.sleep.model;

/**
 * Lowest and highest heart rate in one 30-minute slot of a night; 0 means no reading.
 */
public class SleepHeartRange {
    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /** Bottom of the chart bar. */
    public int getStartRate() {
        return min;
    }

    /** Top of the chart bar. */
    public int getEndRate() {
        return max;
    }
}
