/*
 * A plain mutable pair of ints; both start at 0, so a new stat reads as having no reading until it
 * is set.
 */
package pressure;

/**
 * Lowest and highest reading of one blood-pressure value (systolic or diastolic) in a time
 * bucket; 0 means no reading.
 */
public class PressureStat {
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
}
