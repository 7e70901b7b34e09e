/*
 * Lists activity kinds with integer codes, and uses the code as each value's string form.
 */
package units;

public enum ActivityType {
    CYCLIST(0),
    RUNNER (1);

    private int rawValue;

    ActivityType(int rawValue) {
        this.rawValue = rawValue;
    }

    public static ActivityType[] all() {
        // Builds a new array on each call, so callers may change it without affecting others.
        return new ActivityType[] { CYCLIST, RUNNER };
    }
    public int getRawValue() {
        return rawValue;
    }

    @Override
    public String toString() {
        // For example, RUNNER.toString() is "1", not "RUNNER".
        return String.valueOf(this.rawValue);
    }
}
