/*
 * Immutable float box for places that need an object. Equality uses Float.compare, so NaN matches
 * NaN and -0.0 differs from 0.0.
 */
package measure;

/**
 * A float that can stand where an object is needed.
 */
public class FloatWrapper {
    private final float value;

    private FloatWrapper(float value) {
        this.value = value;
    }

    /**
     * Private constructor, so this is the only way to create one.
     */
    public static FloatWrapper of(float value) {
        return new FloatWrapper(value);
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatWrapper && Float.compare(((FloatWrapper) o).value, value) == 0;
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
