/*
 * Adds swipe-to-reveal to list rows. A touch-down picks the row under the finger, and a fast or
 * mostly horizontal move makes the list intercept the gesture. Later moves scroll that row's
 * content sideways, up to the width of one of its children. On release, a Scroller animates the
 * row fully open or back to closed, and computeScroll applies each frame to the same swipingItem.
 * The intercept and touch handlers share lastX, swipePosition, swipeWidth, swiping and one
 * VelocityTracker, so a gesture has to start with ACTION_DOWN passing through
 * onInterceptTouchEvent.
 */
package com.dorlebex.hitfitpro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DeleteRecyclerView extends RecyclerView {
    /**
     * Drives the open and close animation; computeScroll copies its current offsets onto
     * swipingItem.
     */
    public Scroller scroller;
    public VelocityTracker velocityTracker;

    public float lastX, interceptDownX, interceptDownY;
    /**
     * Adapter position of the touched row from findItemPositionAt; reset to NO_POSITION when a
     * gesture ends, which makes onTouchEvent fall back to normal list handling.
     */
    public int swipePosition;
    public ViewGroup swipingItem;
    public boolean swiping;

    public boolean swipeLocked;
    /**
     * Farthest the touched row may scroll: the width of its child at swipeViewIndex. It is -1 when
     * the row has fewer than two children or after a gesture ends, which turns off dragging and
     * snapping.
     */
    public int swipeWidth;
    public int swipeViewIndex = 1;

    /**
     * Minimum horizontal travel in pixels from the down point before a slow move counts as a
     * swipe.
     */
    public int swipeSlop = 5;

    public Rect hitRect;

    public DeleteRecyclerView(Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scroller = new Scroller(context);
    }

    /**
     * Nulls the field so trackVelocity obtains a fresh tracker on the next event.
     */
    public final void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.clear();
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // swipingItem is assigned on ACTION_DOWN, before any startScroll call, so it is set
        // whenever an animation is running.
        if (scroller.computeScrollOffset()) {
            View swipingItem = this.swipingItem;
            swipingItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        View oldSwipingItem = this.swipingItem;
        if (oldSwipingItem != null) {
            int scrollX = swipingItem.getScrollX();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swipeLocked is true, all swipe logic is skipped and the list behaves like a plain
        // RecyclerView.
        if (swipeLocked) {
            return super.onInterceptTouchEvent(event);
        }

        int action = event.getAction();

        final int x = (int)event.getX();
        final int y = (int)event.getY();

        // Tracked before the switch so the tracker exists, created on demand, by the time
        // ACTION_MOVE reads velocity.
        trackVelocity(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // A new touch stops any running snap animation so it no longer moves the previous
                // row.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastX = x;
                interceptDownX = x;
                interceptDownY = y;

                swipePosition = findItemPositionAt(x, y);
                if (swipePosition != RecyclerView.NO_POSITION) {
                    ViewGroup oldSwipingItem = swipingItem;

                    LinearLayoutManager lm = ((LinearLayoutManager)this.getLayoutManager());
                    int firstVisibleItem = lm.findFirstVisibleItemPosition();
                    // Turns the adapter position back into a child index. For example, first
                    // visible position 4 and touched position 6 give child 2. This assumes
                    // children are ordered as LinearLayoutManager lays them out.
                    swipingItem = (ViewGroup) getChildAt(swipePosition - firstVisibleItem);

                    // Touching a different row closes a previously opened one at once.
                    if (oldSwipingItem != null && swipingItem != oldSwipingItem && oldSwipingItem.getScrollX() != 0) {
                        oldSwipingItem.scrollTo(0, 0);
                    }

                    // With the default swipeViewIndex of 1, the second child's width sets how far
                    // the row opens.
                    if (swipingItem.getChildCount()>=2) {
                        swipeWidth = swipingItem.getChildAt(swipeViewIndex).getWidth();
                    } else {
                        swipeWidth = -1;
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();

                // Velocity is in pixels per second. A horizontal speed over 600 that beats the
                // vertical speed claims the gesture, and returning true sends the rest of it to
                // onTouchEvent.
                if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    swiping = true;
                    return true;
                }

                // Slower moves are claimed once they pass swipeSlop and have covered more
                // horizontal than vertical distance since the down point.
                if (Math.abs(x - interceptDownX) >= swipeSlop && Math.abs(x - interceptDownX) > Math.abs(y - interceptDownY)) {
                    swiping = true;
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeLocked) {
            return super.onTouchEvent(event);
        }

        // Events from a gesture that was not claimed as a swipe close any open row and go to
        // normal list scrolling.
        if (!swiping || swipePosition == RecyclerView.NO_POSITION) {
            resetSwipe();
            recycleVelocityTracker();
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        trackVelocity(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (swipeWidth != -1) {
                    // dx is positive when the finger moves left. A step is applied only if the
                    // result stays in (0, swipeWidth]. For example, scrollX 80, width 100 and dx
                    // 30 would give 110, so that step is dropped, yet lastX still advances.
                    float dx = lastX - x;
                    if ((swipingItem.getScrollX() + dx) <= swipeWidth && swipingItem.getScrollX() + dx > 0) {
                        swipingItem.scrollBy((int)dx, 0);
                    }
                    lastX = x;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (swipeWidth != -1) {
                    int curX = swipingItem.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);

                    // A leftward fling opens fully and a rightward one of 600 or more closes.
                    // Otherwise the half-width rule applies: width 100 and curX 60 open by 40 over
                    // 40 ms, because the duration equals the distance in pixels.
                    if (velocityTracker.getXVelocity() < -600) {
                        scroller.startScroll(curX, 0, swipeWidth - curX, 0, Math.abs(swipeWidth - curX));
                    } else if (velocityTracker.getXVelocity() >= 600) {
                        scroller.startScroll(curX, 0, -curX, 0, Math.abs(curX));
                    } else {
                        if (curX >= swipeWidth / 2) {
                            scroller.startScroll(curX, 0, swipeWidth - curX, 0, Math.abs(swipeWidth - curX));
                        } else {
                            scroller.startScroll(curX, 0, -curX, 0, Math.abs(curX));
                        }
                    }

                    invalidate();
                }

                // Clears gesture state so the next down starts fresh; swipingItem is kept so
                // computeScroll can finish the snap.
                swipeWidth = -1;
                swiping = false;
                swipePosition = RecyclerView.NO_POSITION;
                recycleVelocityTracker();
                break;
        }

        // Every event of a claimed swipe is consumed.
        return true;
    }

    public void setFlingListener(FlingListener flingListener) {
    }

    /**
     * Passing true sets swipeLocked, which turns swipe handling off.
     */
    public void setItemSwipe(boolean use) {
        this.swipeLocked = use;
    }

    public void setViewIndexWidth(int index) {
        this.swipeViewIndex = index;
    }

    /**
     * Closes the last touched row instantly, without animation.
     */
    public void resetSwipe() {
        View oldSwipingItem = this.swipingItem;
        if (oldSwipingItem != null) {
            if(oldSwipingItem.getScrollX() != 0) {
                oldSwipingItem.scrollTo(0, 0);
            }
        }
    }

    public final void trackVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    /**
     * Checks children from last to first against their hit rects in this view's coordinates and
     * adds the first visible position. For example, child 3 with first visible position 10 returns
     * 13. The Rect is reused across calls.
     */
    public int findItemPositionAt(int xPosition, int yPosition) {
        int firstItemPosition = ((LinearLayoutManager)this.getLayoutManager()).findFirstVisibleItemPosition();

        Rect hr = this.hitRect;
        if (hr == null) {
            hr = this.hitRect = new Rect();
        }

        for (int i = this.getChildCount() - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(hr);
                if (hr.contains(xPosition, yPosition)) {
                    return i + firstItemPosition;
                }
            }
        }

        return RecyclerView.NO_POSITION;
    }

    public interface FlingListener {
    }
}
