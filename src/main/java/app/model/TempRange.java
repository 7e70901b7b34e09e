/*
 * Mutable pair of floats that start at 0, the no-reading value. The getHigh/getLow and
 * getValue/getMinValue pairs read the same two fields, so setting max also changes getHigh and
 * getValue.
 */
package app.model;

/**
 * Highest and lowest temperature of one time slot; 0 means no reading.
 */
public class TempRange {
    private float max;
    private float min;

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    /** Chart names: top and bottom of the slot's bar. */
    public float getHigh() {
        return max;
    }

    public float getLow() {
        return min;
    }

    /** Screen names: the value shown and the lower bound of a range. */
    public float getValue() {
        return max;
    }

    public float getMinValue() {
        return min;
    }
}
