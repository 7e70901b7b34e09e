/*
 * Maps each visibility level to a fixed integer from 0 to 2 through getRawValue; the number is
 * stored in the constant and does not depend on its ordinal.
 */
package settings;

/**
 * Visibility level of a setting; travels in JSON as its integer raw value.
 */
public enum SettingLevel {
    EVERYONE(0),
    FOLLOWERS(1),
    ONLY_ME(2);

    private final int rawValue;

    SettingLevel(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
