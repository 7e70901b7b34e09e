/*
 * Each constant carries an explicit raw value from 0 to 4, so reordering the constants leaves
 * stored values unchanged.
 */
package ride;

/**
 * Where a ride was recorded; travels in JSON as its integer raw value.
 */
public enum RideSource {
    UNKNOWN(0),
    APP(1),
    DEVICE(2),
    MANUAL(3),
    IMPORT(4);

    private final int rawValue;

    RideSource(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
