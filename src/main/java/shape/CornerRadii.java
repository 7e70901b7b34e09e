/*
 * Immutable holder of four corner radii that are set once in the constructor and read back through
 * getters.
 */
package shape;

/**
 * Radii (px) of the four corners of a rounded background, in constructor order top-left,
 * top-right, bottom-left, bottom-right.
 */
public class CornerRadii {
    private final float topLeftRadius;
    private final float topRightRadius;
    private final float bottomRightRadius;
    private final float bottomLeftRadius;

    /**
     * The parameters come bottom-left before bottom-right, while the fields are declared the other
     * way round. For example, new CornerRadii(1, 2, 3, 4) gives getBottomLeftRadius 3 and
     * getBottomRightRadius 4.
     */
    public CornerRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }
}
