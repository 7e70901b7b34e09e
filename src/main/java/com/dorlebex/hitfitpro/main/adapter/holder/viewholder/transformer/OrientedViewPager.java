/*
 * Pages either along ViewPager's own horizontal axis or, in vertical mode, along the vertical axis
 * without changing how ViewPager pages internally. setOrientation and setPageTransformer both end
 * in applyTransformer, so the current orientation is always combined with the most recent caller
 * transformer. In vertical mode every touch event goes through swapXY before the superclass sees
 * it, so a vertical drag looks like a horizontal one. The scroll-capability queries are swapped
 * the same way.
 */
package com.dorlebex.hitfitpro.main.adapter.holder.viewholder.transformer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages either horizontally (the plain ViewPager behaviour) or vertically. In
 * vertical mode touch coordinates are swapped before ViewPager sees them, and every page is
 * moved from its horizontal slot onto the vertical axis before the caller's transformer runs.
 */
public class OrientedViewPager extends ViewPager {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Starts horizontal, so no wrapping transformer is installed until the orientation is switched
     * to vertical.
     */
    private Orientation orientation = Orientation.HORIZONTAL;
    /**
     * Kept with userTransformer so that applyTransformer can reinstall both after an orientation
     * change.
     */
    private boolean reverseDrawingOrder;
    private ViewPager.PageTransformer userTransformer;

    public OrientedViewPager(Context context) {
        super(context);
    }

    public OrientedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        // Null and an unchanged orientation are ignored, so setting the same value again does not
        // reinstall the transformer.
        if (orientation == null || orientation == this.orientation) {
            return;
        }
        this.orientation = orientation;
        applyTransformer();
        setOverScrollMode(orientation == Orientation.VERTICAL ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        this.reverseDrawingOrder = reverseDrawingOrder;
        this.userTransformer = transformer;
        applyTransformer();
    }

    /**
     * Must run after any change to orientation, reverseDrawingOrder or userTransformer; each call
     * installs a fresh wrapper.
     */
    private void applyTransformer() {
        if (orientation == Orientation.HORIZONTAL) {
            super.setPageTransformer(reverseDrawingOrder, userTransformer);
            return;
        }
        // Captured in a final local, so the wrapper keeps the transformer that was current when it
        // was installed. A later setPageTransformer builds a new wrapper.
        final ViewPager.PageTransformer inner = userTransformer;
        super.setPageTransformer(reverseDrawingOrder, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancel the horizontal slide ViewPager applies and place the page vertically.
                page.setTranslationX(page.getWidth() * -position);
                // Example: the next page (position 1) with height 800 gets translationY 800, which
                // puts it directly below the current page. translationX of minus its width cancels
                // its horizontal slot.
                page.setTranslationY(page.getHeight() * position);
                if (inner != null) {
                    inner.transformPage(page, position);
                }
            }
        });
    }

    /**
     * Maps x proportionally onto height and y onto width, changing the event in place and
     * returning the same object. Example: width 400, height 800, touch (100, 600) becomes (300,
     * 200). Applying it again gives (100, 600), so the mapping undoes itself.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is 0, and the event is passed through unchanged to avoid dividing
        // by zero.
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (orientation == Orientation.HORIZONTAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Give the event back to the children with their own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (orientation == Orientation.HORIZONTAL) {
            return super.onTouchEvent(ev);
        }
        // After this call the event stays in swapped coordinates.
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // In vertical mode it never reports horizontal scrolling.
        return orientation == Orientation.HORIZONTAL && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (orientation == Orientation.VERTICAL) {
            // Vertical queries are answered from ViewPager's horizontal paging, because the pages
            // still scroll on that axis internally.
            return super.canScrollHorizontally(direction);
        }
        return super.canScrollVertically(direction);
    }
}
