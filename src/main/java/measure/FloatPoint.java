/*
 * Immutable two-float point with value equality and a bracketed text form, for example [1.5, 2.0].
 */
package measure;

/**
 * A point given by two floats, such as a latitude/longitude pair.
 */
public class FloatPoint {
    private final float x;
    private final float y;

    private FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static FloatPoint of(float x, float y) {
        return new FloatPoint(x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FloatPoint)) {
            return false;
        }
        FloatPoint p = (FloatPoint) o;
        // Float.compare per coordinate, so NaN coordinates match each other and 0.0 differs from
        // -0.0.
        return Float.compare(p.x, x) == 0 && Float.compare(p.y, y) == 0;
    }

    @Override
    public int hashCode() {
        // x is weighted by 31, so a point and its mirror with x and y swapped usually hash
        // differently.
        return 31 * Float.hashCode(x) + Float.hashCode(y);
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + "]";
    }
}
