/*
 * Each constant carries a fixed raw value from 0 to 7 in declaration order; for example, SPEED
 * gives 2.
 */
package measure;

/**
 * Kind of a measured value; travels in JSON as its integer raw value.
 */
public enum MeasureType {
    DISTANCE(0),
    DURATION(1),
    SPEED(2),
    HEART_RATE(3),
    CADENCE(4),
    POWER(5),
    ELEVATION(6),
    CALORIES(7);

    private final int rawValue;

    MeasureType(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
