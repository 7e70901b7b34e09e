/*
 * Base View subclass that passes the three standard constructors to View and adds dp-to-pixel
 * helpers; dp does the conversion, and dp2px, a and dpToPx all delegate to it, so they return
 * identical values.
 */
package com.dorlebex.hitfitpro.main.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Common base of the app's custom drawn views: the three View constructors plus dp to pixel
 * helpers under the names the chart views use.
 */
public class BaseView extends View {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Converts dp to whole pixels (rounded) with the display density of this view. */
    public int dp(float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive input: 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dp2px(float dp) {
        return dp(dp);
    }

    public int a(float dp) {
        return dp(dp);
    }

    /** dp to whole pixels, rounded. */
    public int dpToPx(int dp) {
        return dp(dp);
    }
}
