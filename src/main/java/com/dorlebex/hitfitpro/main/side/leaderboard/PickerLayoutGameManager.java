/*
 * Lays out a horizontal list and scales and fades each visible child by its distance from the
 * list's centre, after every layout pass and every horizontal scroll step. applyScale also records
 * which child is centred by reading Integer tags from the child and from its first subview.
 * onScrollStateChanged reports those two values to the listener whenever scrolling stops. Each
 * child must be a ConstraintLayout carrying both tags, or the casts in applyScale fail.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutGameManager extends LinearLayoutManager {

    /**
     * At the edge of the range the scale drops by this amount, so with 0.6 the outer items reach
     * 0.4 before minScale lifts them to 0.75.
     */
    public float shrinkFactor = 0.6f; //0.6f
    /**
     * This sets the range as a fraction of half the width and must be above zero, since a zero
     * range makes distance / spaceRange 0/0 and the scale NaN.
     */
    public float intervalRatio = 0.8f;
    public boolean alphaEnabled = true;
    public float minScale = 0.75f;
    /**
     * These hold the first subview's tag and the child's own tag for the last centred child; 1 and
     * 0 are reported until some child passes the centre threshold.
     */
    public int selectedIndex = 1;

    public int centerIndex;

    public interface OnItemSelectedListener {
        void onItemSelected(int layoutPosition, int index);
    }

    public OnItemSelectedListener listener;

    public PickerLayoutGameManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setShrinkFactor(float shrinkFactor) {
        this.shrinkFactor = shrinkFactor;
    }

    public void setIntervalRatio(float intervalRatio) {
        this.intervalRatio = intervalRatio;
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        applyScale();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // The listener fires on every stop, even when the centred item has not changed.
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            listener.onItemSelected(selectedIndex, centerIndex);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In vertical orientation no horizontal distance is consumed; vertical scrolling is not
        // overridden, so it does not rescale children.
        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            applyScale();
            return scrolled;
        } else {
            return 0;
        }
    }


    public final void applyScale() {
        // With a width of 1000, mid is 500 and spaceRange 400; a child centred at 700 gets
        // distance 200 and scale 1 - 0.6 * 200 / 400 = 0.7.
        float mid = getWidth() / 2.0f;
        float spaceRange = intervalRatio * mid;

        for (int i = 0; i < getChildCount(); i++) {
            ConstraintLayout child = (ConstraintLayout) getChildAt(i);
            View textView = child.getChildAt(0);

            float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
            float distance = Math.min(spaceRange, Math.abs(mid - childMid));
            float scale = 1.0f + (-1 * shrinkFactor * distance / spaceRange);

            int tagValue = (int) textView.getTag();

            // 检查居中控件，当其值改变时更新索引
            if (scale > 0.95f) {  // 可以根据需要调整此阈值

                if (selectedIndex != tagValue) {
                    selectedIndex = tagValue;
                    centerIndex = (int) child.getTag();
                }

            }

            // Alpha is taken before the minScale clamp, so the child at 0.7 fades to 0.7 but is
            // drawn at 0.75; the 0.37 floor matters only when shrinkFactor exceeds 0.63.
            float alpha = scale < 0.37 ? 0.37f : scale;

            if (scale < minScale) {
                scale = minScale;
            }

            child.setScaleX(scale);
            child.setScaleY(scale);
            if (alphaEnabled) {
                child.setAlpha(alpha);
            }
        }
    }
}
