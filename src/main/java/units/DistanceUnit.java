/*
 * Distance units whose string form is a lowercase raw name.
 */
package units;

public enum DistanceUnit {
    FEET("feet"),
    METERS("meters");

    private String rawValue;

    DistanceUnit(String rawValue) {
        this.rawValue = rawValue;
    }

    @Override
    public String toString() {
        // For example, FEET prints as "feet", so name() and toString() differ.
        return this.rawValue;
    }

    public static DistanceUnit[] all() {
        return new DistanceUnit[] { FEET, METERS };
    }

}
