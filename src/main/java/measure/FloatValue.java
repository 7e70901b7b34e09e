/*
 * Immutable float holder without equals or hashCode, so two instances compare by identity.
 */
package measure;

/**
 * A single float value.
 */
public class FloatValue {
    private final float value;

    public FloatValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
