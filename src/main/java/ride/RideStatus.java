/*
 * The constructor fixes raw values 0 to 4 per constant, so they stay stable even if the constants
 * are reordered.
 */
package ride;

/**
 * State of a ride record; travels in JSON as its integer raw value.
 */
public enum RideStatus {
    CREATED(0),
    RUNNING(1),
    PAUSED(2),
    FINISHED(3),
    UPLOADED(4);

    private final int rawValue;

    RideStatus(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
