/*
 * Builds GradientDrawable backgrounds from plain ints in which special values select defaults. A
 * fill of 0 becomes white, a stroke colour or stroke width of 0 means no border, and shape -1
 * means a rectangle. createShape takes one radius for all corners, where -1 leaves it unset.
 * createRoundedShape takes per-corner radii from a CornerRadii, or none when it is null.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import shape.CornerRadii;

public abstract class ShapeUtils {

    /**
     * 生成一个指定 strokeWidth cornerRadius shap strokeColor fillColor 的 shape
     */
    public static GradientDrawable createShape(int strokeWidth, int cornerRadius, int shap, int strokeColor, int fillColor) {

        int processedStrokeColor = strokeColor;
        int processedFillColor = fillColor;

        // A stroke colour of 0, which is fully transparent, is mapped to the -2 marker that the
        // setStroke check below tests, so no border is drawn.
        if (0 == strokeColor) {
            // -2 表示不描边
            processedStrokeColor = -2;
        }

        if (0 == fillColor) {
            processedFillColor = Color.WHITE;
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(processedFillColor);
        if (-1 == shap) {
            drawable.setShape(GradientDrawable.RECTANGLE);
        } else {
            // Any other value goes straight to setShape, so it must be a GradientDrawable shape
            // constant such as OVAL.
            drawable.setShape(shap);
        }

        if (-1 != cornerRadius) {
            drawable.setCornerRadius(cornerRadius);
        }

        if (0 != strokeWidth && -2 != processedStrokeColor) {
            drawable.setStroke(strokeWidth, processedStrokeColor);
        }

        return drawable;
    }

    public static GradientDrawable createRoundedShape(int strokeWidth, int shap, int strokeColor, int fillColor, CornerRadii cornerRadii) {

        int processedStrokeColor = strokeColor;
        int processedFillColor = fillColor;

        if (0 == strokeColor) {
            // -2 表示不描边
            processedStrokeColor = -2;
        }

        if (0 == fillColor) {
            processedFillColor = Color.WHITE;
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(processedFillColor);
        if (-1 == shap) {
            drawable.setShape(GradientDrawable.RECTANGLE);
        } else {
            drawable.setShape(shap);
        }

        if (null != cornerRadii) {
            // setCornerRadii takes eight floats, an x and a y radius per corner in the order
            // top-left, top-right, bottom-right, bottom-left. Each corner uses its one radius for
            // both, which gives circular corners.
            drawable.setCornerRadii(new float[] {
                    cornerRadii.getTopLeftRadius(), cornerRadii.getTopLeftRadius(),         // top-left
                    cornerRadii.getTopRightRadius(), cornerRadii.getTopRightRadius(),       // top-right
                    cornerRadii.getBottomRightRadius(), cornerRadii.getBottomRightRadius(), // bottom-right
                    cornerRadii.getBottomLeftRadius(), cornerRadii.getBottomLeftRadius()    // bottom-left
            });
        }

        if (0 != strokeWidth && -2 != processedStrokeColor) {
            drawable.setStroke(strokeWidth, processedStrokeColor);
        }

        return drawable;
    }

}
