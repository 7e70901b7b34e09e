/*
 * Constants carry raw values 0 to 4 in declaration order, so MULTI_CHOICE maps to 2.
 */
package options;

/**
 * Kind of a user option; travels in JSON as its integer raw value.
 */
public enum OptionType {
    SWITCH(0),
    SINGLE_CHOICE(1),
    MULTI_CHOICE(2),
    NUMBER(3),
    TEXT(4);

    private final int rawValue;

    OptionType(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
