/*
 * Mutable holder for a float width and height, exposed both as public fields and through getters
 * and setters.
 */
package app.measure;

public class FloatSize {
    public float width;
    public float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
