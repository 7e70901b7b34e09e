/*
 * Mutable holder for an int width and height, readable and writable directly or through accessors.
 */
package app.measure;

public class IntSize {
    public int width;
    public int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
