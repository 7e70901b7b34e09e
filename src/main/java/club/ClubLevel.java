/*
 * Raw values run from 0 to 3 in declaration order, and each is the integer written for its
 * constant.
 */
package club;

/**
 * Level of a club; travels in JSON as its integer raw value.
 */
public enum ClubLevel {
    NORMAL(0),
    BRONZE(1),
    SILVER(2),
    GOLD(3);

    private final int rawValue;

    ClubLevel(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
