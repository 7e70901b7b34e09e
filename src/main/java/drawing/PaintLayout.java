/*
 * View that leaves measuring and drawing to a Painter: onMeasure asks the painter for a size
 * within the available space, and onDraw passes it the canvas. Without a painter it measures and
 * draws as a plain empty View. setPainter requests both a layout pass and a redraw, since a new
 * painter may need a new size.
 */
package drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose size and content come from a Painter.
 */
public class PaintLayout extends View {

    /** Size a painter needs, in pixels. */
    public static class Dimensions {
        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private Painter painter;

    public PaintLayout(Context context) {
        super(context);
    }

    public PaintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
        requestLayout();
        invalidate();
    }

    public Painter getPainter() {
        return painter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (painter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the numbers of the two specs reach the painter; their modes are applied afterwards
        // by resolveSize.
        Dimensions size = painter.measure(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // resolveSize takes the spec size under EXACTLY and caps the painter's size under AT_MOST;
        // for example, a painter asking 300 wide with AT_MOST 200 gets 200.
        setMeasuredDimension(resolveSize(size.width, widthMeasureSpec), resolveSize(size.height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (painter != null) {
            painter.paint(canvas);
        }
    }
}
