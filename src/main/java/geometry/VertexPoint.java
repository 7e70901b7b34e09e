/*
 * Immutable two-dimensional point; coordinates are fixed at construction and only read back.
 */
package geometry;

/**
 * A corner of a drawn polygon, in view pixels.
 */
public class VertexPoint {
    private final float x;
    private final float y;

    public VertexPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
