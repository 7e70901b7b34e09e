// Stand-in for XRefreshView's com.andview.refreshview.XRefreshView: pull-down-to-refresh container with a custom header view.
package com.andview.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * Pulling down while the content is at its top moves the header and content by half the finger
 * distance. Releasing at or past the header height holds the header open and refreshes; stopRefresh
 * closes it. Every change of the pull offset is reported through onHeaderMove.
 */
public class XRefreshView extends ViewGroup {

    public interface XRefreshViewListener {
        default void onRefresh() {
        }

        default void onRefresh(boolean isPullDown) {
        }

        /**
         * Nothing in this stub ever calls this, since it has no pull-up loading; the XRefreshView
         * library calls it when the user loads more at the bottom of the content.
         */
        default void onLoadMore(boolean isSilence) {
        }

        default void onRelease(float direction) {
        }

        /** headerMovePercent is offsetY / header height. */
        default void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private static final float DRAG_RATE = 0.5f;

    private View headerView;
    private XRefreshViewListener listener;
    private final int touchSlop;
    private int offsetY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean refreshing;
    private boolean ready;
    private boolean pullRefreshEnable = true;
    private ValueAnimator animator;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Replaces the header; the view should implement IHeaderCallBack to follow the pull. */
    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private IHeaderCallBack headerCallBack() {
        return headerView instanceof IHeaderCallBack ? (IHeaderCallBack) headerView : null;
    }

    private int headerHeight() {
        IHeaderCallBack cb = headerCallBack();
        if (cb != null && cb.getHeaderHeight() > 0) {
            return cb.getHeaderHeight();
        }
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    /** Opens the header and reports a refresh, as if the user had pulled it. */
    public void startRefresh() {
        if (refreshing || headerView == null) {
            return;
        }
        refreshing = true;
        IHeaderCallBack cb = headerCallBack();
        if (cb != null) {
            cb.show();
            cb.onStateRefreshing();
        }
        animateTo(headerHeight());
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    /** Ends the refresh and closes the header. */
    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        boolean wasRefreshing = refreshing;
        refreshing = false;
        ready = false;
        IHeaderCallBack cb = headerCallBack();
        if (cb != null && wasRefreshing) {
            cb.onStateFinish(success);
            cb.setRefreshTime(System.currentTimeMillis());
        }
        animateTo(0);
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (offsetY == target) {
            return;
        }
        ValueAnimator a = ValueAnimator.ofInt(offsetY, target);
        a.setDuration(250);
        a.addUpdateListener(anim -> moveTo((Integer) anim.getAnimatedValue()));
        a.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (animator == animation) {
                    animator = null;
                }
                IHeaderCallBack cb = headerCallBack();
                if (target == 0 && cb != null && !refreshing) {
                    cb.onStateNormal();
                    cb.hide();
                }
            }
        });
        animator = a;
        a.start();
    }

    private void moveTo(int newOffset) {
        int delta = newOffset - offsetY;
        if (delta == 0) {
            return;
        }
        offsetY = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offsetY);
        }
        int height = headerHeight();
        double percent = height == 0 ? 0 : (double) offsetY / height;
        IHeaderCallBack cb = headerCallBack();
        if (cb != null) {
            if (!refreshing && dragging) {
                boolean nowReady = offsetY >= height;
                if (nowReady != ready) {
                    ready = nowReady;
                    if (ready) {
                        cb.onStateReady();
                    } else {
                        cb.onStateNormal();
                    }
                }
            }
            cb.onHeaderMove(percent, offsetY, delta);
        }
        if (listener != null) {
            listener.onHeaderMove(percent, offsetY);
        }
    }

    private boolean canContentScrollUp(View view, float x, float y) {
        if (view == headerView || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + view.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + view.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canContentScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean contentCanScrollUp(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                continue;
            }
            float cx = x - child.getLeft() - child.getTranslationX();
            float cy = y - child.getTop() - child.getTranslationY();
            if (canContentScrollUp(child, cx, cy)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnable || headerView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = Math.abs(ev.getX() - downX);
                if (!refreshing && dy > touchSlop && dy > dx && !contentCanScrollUp(downX, downY)) {
                    dragging = true;
                    lastY = ev.getY();
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && pullRefreshEnable && headerView != null;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                int next = Math.max(0, offsetY + Math.round((y - lastY) * DRAG_RATE));
                lastY = y;
                if (next > 0) {
                    IHeaderCallBack cb = headerCallBack();
                    if (offsetY == 0 && cb != null) {
                        cb.show();
                    }
                }
                moveTo(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    listener.onRelease(offsetY);
                }
                int height = headerHeight();
                if (refreshing) {
                    animateTo(height);
                } else if (offsetY >= height && height > 0) {
                    startRefresh();
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                int h = child.getMeasuredHeight();
                child.layout(left, top - h, left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            child.setTranslationY(offsetY);
        }
    }
}
