/*
 * Immutable float box with value equality. equals uses Float.compare, so NaN equals NaN and 0.0
 * differs from -0.0, consistent with Float.hashCode.
 */
package measure;

/**
 * An amount, such as a distance or weight, held as one float.
 */
public class FloatAmount {
    private final float value;

    private FloatAmount(float value) {
        this.value = value;
    }

    /**
     * Only way to build one, since the constructor is private.
     */
    public static FloatAmount of(float value) {
        return new FloatAmount(value);
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatAmount && Float.compare(((FloatAmount) o).value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
