/*
 * Raw values run from 0 to 2 in declaration order, and each is the integer written for its
 * constant.
 */
package club;

/**
 * Who may see and join a club; travels in JSON as its integer raw value.
 */
public enum ClubPrivacy {
    PUBLIC(0),
    APPROVAL(1),
    PRIVATE(2);

    private final int rawValue;

    ClubPrivacy(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
