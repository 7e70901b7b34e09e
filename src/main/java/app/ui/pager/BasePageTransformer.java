/*
 * Redeclares transformPage as abstract, so each subclass must supply it; for example, halfway
 * through a swipe to the right-hand page the current page gets -0.5 and the next one 0.5.
 */
package app.ui.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the card pagers' page transformers; position is relative to the current page
 * (0 current, -1 one page left, 1 one page right).
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    @Override
    public abstract void transformPage(View view, float position);
}
