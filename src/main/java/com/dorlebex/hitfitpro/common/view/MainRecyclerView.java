/*
 * Stops the parent from intercepting touches while a drag is mostly horizontal, so sideways drags
 * stay with this list and mostly vertical drags may go to the parent. Each move's raw screen
 * position is compared with the previous move's, and every event still goes through normal
 * RecyclerView dispatch.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class MainRecyclerView extends RecyclerView {
    /**
     * Raw screen coordinates of the previous move event, starting at -1.
     */
    public int lastRawX = -1;
    public int lastRawY = -1;

    public MainRecyclerView(Context context) {
        super(context);
    }

    public MainRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On down the parent is blocked at once, so it cannot take the gesture before a
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = rawX - lastRawX;
                int deltaY = rawY - lastRawY;
                // Ties count as horizontal, so a move with no change keeps the parent blocked.
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
