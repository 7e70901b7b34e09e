/*
 * Immutable float box whose equality follows Float.compare. NaN therefore equals NaN, while 0.0
 * and -0.0 are different.
 */
package measure;

/**
 * A measured value held as one float.
 */
public class FloatMeasure {
    private final float value;

    private FloatMeasure(float value) {
        this.value = value;
    }

    /**
     * The sole factory; each call returns a new object.
     */
    public static FloatMeasure of(float value) {
        return new FloatMeasure(value);
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatMeasure && Float.compare(((FloatMeasure) o).value, value) == 0;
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
