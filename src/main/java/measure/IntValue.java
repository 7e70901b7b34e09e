/*
 * Immutable int box with value equality; the hash is the int itself, so two IntValue.of(5) objects
 * are equal and both hash to 5. Each of call returns a new object.
 */
package measure;

/**
 * A single int value.
 */
public class IntValue {
    private final int value;

    private IntValue(int value) {
        this.value = value;
    }

    public static IntValue of(int value) {
        return new IntValue(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntValue && ((IntValue) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
