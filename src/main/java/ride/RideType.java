/*
 * Six constants with fixed raw values 0 to 5; OTHER takes 5, and a new type needs its own unused
 * value.
 */
package ride;

/**
 * Kind of a ride; travels in JSON as its integer raw value.
 */
public enum RideType {
    RIDE(0),
    RUN(1),
    WALK(2),
    HIKE(3),
    SWIM(4),
    OTHER(5);

    private final int rawValue;

    RideType(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
