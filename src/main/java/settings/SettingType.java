/*
 * Maps each setting kind to a fixed integer from 0 to 3 through getRawValue; the number is stored
 * in the constant and does not depend on its ordinal.
 */
package settings;

/**
 * Kind of a setting; travels in JSON as its integer raw value.
 */
public enum SettingType {
    PRIVACY(0),
    NOTIFICATION(1),
    UNITS(2),
    DISPLAY(3);

    private final int rawValue;

    SettingType(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
