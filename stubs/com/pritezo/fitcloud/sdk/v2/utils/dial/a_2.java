// Stands in for the Pritezo FitCloud SDK dial image helper com.pritezo.fitcloud.sdk.v2.utils.dial.a_2 (minified name): fits pictures to the dial shape.
package com.pritezo.fitcloud.sdk.v2.utils.dial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape;

public class a_2 {

    /** How a picture is fitted into the dial. */
    public enum b_2 {
        CENTER_CROP,
        FIT_XY
    }

    /** Where the style (time) picture sits on the preview. */
    public enum a_3 {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    /** The background fitted to the shape's size, clipped to its outline (circle or rounded rectangle). */
    public static Bitmap d(Bitmap src, FcShape shape, b_2 scale) {
        Bitmap out = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.clipPath(outline(shape, 0));
        if (src != null) {
            canvas.drawBitmap(src, source(src, shape.getWidth(), shape.getHeight(), scale), new Rect(0, 0, shape.getWidth(), shape.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    /**
     * The preview: the background fitted as in {@link #d}, with the style picture drawn at the given side, moved by
     * the offsets; inset is kept clear from the edge.
     */
    public static Bitmap e(Bitmap background, Bitmap style, FcShape shape, b_2 scale, a_3 position, int inset, int xOffset, int yOffset) {
        Bitmap out = d(background, shape, scale);
        if (style == null) {
            return out;
        }
        Canvas canvas = new Canvas(out);
        int w = shape.getWidth(), h = shape.getHeight();
        int sw = Math.min(style.getWidth(), w), sh = Math.min(style.getHeight(), h);
        int x, y;
        switch (position) {
            case BOTTOM:
                x = (w - sw) / 2;
                y = h - sh - inset / 2;
                break;
            case LEFT:
                x = inset / 2;
                y = (h - sh) / 2;
                break;
            case RIGHT:
                x = w - sw - inset / 2;
                y = (h - sh) / 2;
                break;
            case TOP:
            default:
                x = (w - sw) / 2;
                y = inset / 2;
                break;
        }
        x += xOffset;
        y += yOffset;
        canvas.drawBitmap(style, new Rect(0, 0, style.getWidth(), style.getHeight()), new Rect(x, y, x + sw, y + sh), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    static Path outline(FcShape shape, int inset) {
        Path path = new Path();
        RectF r = new RectF(inset, inset, shape.getWidth() - inset, shape.getHeight() - inset);
        if (shape.isCircle()) {
            path.addOval(r, Path.Direction.CW);
        } else {
            path.addRoundRect(r, shape.getCorners(), shape.getCorners(), Path.Direction.CW);
        }
        return path;
    }

    /** The part of the source that fills a w x h target. */
    static Rect source(Bitmap src, int w, int h, b_2 scale) {
        int sw = src.getWidth(), sh = src.getHeight();
        if (scale != b_2.CENTER_CROP || sw == 0 || sh == 0) {
            return new Rect(0, 0, sw, sh);
        }
        if ((long) sw * h > (long) sh * w) {
            int cw = (int) ((long) sh * w / h);
            return new Rect((sw - cw) / 2, 0, (sw - cw) / 2 + cw, sh);
        }
        int ch = (int) ((long) sw * h / w);
        return new Rect(0, (sh - ch) / 2, sw, (sh - ch) / 2 + ch);
    }
}
