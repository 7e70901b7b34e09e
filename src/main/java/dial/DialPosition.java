/*
 * Immutable value for one placement choice of a dial element, as listed by
 * DialElement.getPositions. The box is stored as given, with no check on range or on fitting
 * within DialConfig's screen size.
 */
package dial;

/** Where a dial element may be placed: index, style and a box (x, y, width, height). */
public class DialPosition {
    private final int index;
    private final int style;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public DialPosition(int index, int style, int x, int y, int width, int height) {
        this.index = index;
        this.style = style;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getIndex() { return index; }

    public int getStyle() { return style; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
