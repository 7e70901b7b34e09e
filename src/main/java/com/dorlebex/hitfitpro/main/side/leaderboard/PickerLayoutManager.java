/*
 * Gives a horizontal list the same centre emphasis as PickerLayoutGameManager, but the centred
 * scale comes from maxScale instead of a fixed 1, and minScale can be set. Faded items never drop
 * below half opacity, and applyScale is private, so only layout passes and horizontal scrolling
 * rescale children. Centre detection reads Integer tags from each ConstraintLayout child and its
 * first subview, and the listener gets them when scrolling stops.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    public float shrinkFactor = 0.6f; //0.6f
    public float intervalRatio = 0.8f;
    public boolean alphaEnabled = true;
    public float minScale = 0.75f;
    public int selectedIndex = 1;

    public int centerIndex;

    public interface OnItemSelectedListener {
        void onItemSelected(int layoutPosition, int index);
    }

    public OnItemSelectedListener listener;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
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

    /**
     * minScale limits only the drawn size; alpha is computed before this floor is applied.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    // Scale of the centred item; the others shrink from it by shrinkFactor.
    public float maxScale = 1.0f;

    /**
     * The 0.95 centre threshold in applyScale is absolute, so a maxScale at or below 0.95 means no
     * child is ever selected.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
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

        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            // The listener fires on every stop with the last centred tags, whether or not they
            // changed.
            listener.onItemSelected(selectedIndex, centerIndex);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Vertical scrolling consumes nothing horizontally and is not overridden, so it never
        // rescales.
        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            applyScale();
            return scrolled;
        } else {
            return 0;
        }
    }


    private void applyScale() {
        float mid = getWidth() / 2.0f;
        // Example with maxScale 1.2 and a width of 1000: spaceRange is 400, the centred child
        // scales to 1.2, and children within 0.25 * 400 / 0.6, about 167 px, of the middle still
        // pass the 0.95 threshold.
        float spaceRange = intervalRatio * mid;

        for (int i = 0; i < getChildCount(); i++) {
            ConstraintLayout child = (ConstraintLayout) getChildAt(i);
            View textView = child.getChildAt(0);

            float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
            float distance = Math.min(spaceRange, Math.abs(mid - childMid));
            // Distance is capped at spaceRange, so the smallest raw scale is maxScale -
            // shrinkFactor, 0.4 with the defaults, before the minScale clamp.
            float scale = maxScale + (-1 * shrinkFactor * distance / spaceRange);

            int tagValue = (int) textView.getTag();

            // 检查居中控件，当其值改变时更新索引
            if (scale > 0.95f) {  // 可以根据需要调整此阈值
                if (selectedIndex != tagValue) {
                    selectedIndex = tagValue;
                    centerIndex = (int) child.getTag();
                }

            }

            // The alpha floor of 0.5 is applied before the size clamp, so a child at raw scale 0.6
            // is drawn at 0.75 size but with 0.6 opacity.
            float alpha = scale < 0.5 ? 0.5f : scale;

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
