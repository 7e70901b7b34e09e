/*
 * Converts dp and sp to whole pixels; dp2px does the work, and every other dp-named method calls
 * it.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversion against the display metrics of the given context.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which gives 28. Negative results are cut toward zero after the 0.5
        // is added.
        return (int) (dpValue * density + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dp(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int toPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int spToPx(Context context, float spValue) {
        // applyDimension scales sp by the user's font size setting as well as by density, and the
        // result is rounded the same way.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
