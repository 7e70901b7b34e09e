/*
 * Resolves colors from theme attributes and adjusts their alpha or blends them, using ColorUtils
 * and ResourceUtils.
 */
package theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import resources.ResourceUtils;

public abstract class ThemeColors {
    /**
     * Scales the color's own alpha by alpha/255 with integer division; alpha 200 with 128 gives
     * 25600/255, truncated to 100.
     */
    public static int scaleAlpha(int color, int alpha) {
        int originalAlpha = Color.alpha(color);
        // Calculate the new alpha value
        int newAlpha = (originalAlpha * alpha) / 255;
        // Return the new color with the updated alpha value
        return ColorUtils.setAlphaComponent(color, newAlpha);
    }

    /**
     * Returns the resolved attribute's data, or the third argument unchanged when resolution
     * yields null.
     */
    public static int getThemeColor(Context context, int id, int resid) {
        TypedValue typedValue = ResourceUtils.resolveAttribute(context, id);
        if (typedValue != null) {
            return typedValue.data;
        } else {
            return resid;
        }
    }

    public static int getColorByName(Context context, int id, String color) {
        return ResourceUtils.resolveOrThrow(context, id, color);
    }

    public static int getColorAttr(View view, int resid) {
        return ResourceUtils.resolveOrThrow(view, resid);
    }

    public static int getViewColor(View view, int resid, int alpha) {
        return getThemeColor(view.getContext(), resid, alpha);
    }

    /**
     * Composites the second color over the first, so the first acts as the background.
     */
    public static int blendColors(int i, int resid) {
        return ColorUtils.compositeColors(resid, i);
    }

    /**
     * The foreground alpha is scaled by level and rounded before blending; alpha 255 at level 0.5
     * becomes 128.
     */
    public static int blendWithAlpha(int i, int resid, float level) {
        return blendColors(i,
                ColorUtils.setAlphaComponent(resid, Math.round(((float) Color.alpha(
                        resid)) * level)));
    }

    /**
     * Both attributes are resolved against the view, then the second is blended over the first at
     * the given level.
     */
    public static int blendViewColors(View view, int resid, int alpha, float level) {
        return blendWithAlpha(getColorAttr(view, resid),
                getColorAttr(view, alpha), level);
    }

}
