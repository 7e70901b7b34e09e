// Stand-in for BannerViewPager's com.zhpan.bannerview.BannerViewPager: a paging banner (ViewPager2 inside) with dot indicator, looping and timed auto-paging.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Page callbacks and getCurrentItem use the item's index in the data, not the looped page index.
 * The indicator slide mode is accepted but the dots always switch without animation.
 */
public class BannerViewPager extends FrameLayout implements LifecycleEventObserver {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 viewPager;
    private final IndicatorView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ViewPager2.OnPageChangeCallback> callbacks = new ArrayList<>();
    private BaseBannerAdapter<Object> adapter;
    private OnPageClickListener pageClickListener;
    private Lifecycle lifecycle;
    private boolean canLoop = true;
    private boolean autoPlay = true;
    private int interval = 3000;
    private int indicatorSlideMode;
    private boolean playing;
    private int indicatorVisibility = View.VISIBLE;

    private final Runnable pageTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.isLooping()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new IndicatorView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = BannerUtils.dp2px(10);
        addView(indicator, lp);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = realPosition(position);
                for (ViewPager2.OnPageChangeCallback cb : new ArrayList<>(callbacks)) {
                    cb.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = realPosition(position);
                indicator.setCurrent(real);
                for (ViewPager2.OnPageChangeCallback cb : new ArrayList<>(callbacks)) {
                    cb.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager2.OnPageChangeCallback cb : new ArrayList<>(callbacks)) {
                    cb.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int realPosition(int position) {
        return adapter == null ? position : adapter.getRealPosition(position);
    }

    public BannerViewPager setIndicatorSlideMode(int mode) {
        this.indicatorSlideMode = mode;
        return this;
    }

    public int getIndicatorSlideMode() {
        return indicatorSlideMode;
    }

    /** Auto-paging stops while the owner is paused and for good once it is destroyed. */
    public BannerViewPager setLifecycleRegistry(Lifecycle lifecycle) {
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(this);
        }
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        return this;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            startLoop();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            stopLoop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            stopLoop();
            source.getLifecycle().removeObserver(this);
        }
    }

    public BannerViewPager setPageMargin(int margin) {
        viewPager.setPageTransformer(new MarginPageTransformer(Math.max(0, margin)));
        return this;
    }

    public BannerViewPager setRevealWidth(int revealWidth) {
        return setRevealWidth(revealWidth, revealWidth);
    }

    /** Lets the neighbouring pages show this many pixels on each side. */
    public BannerViewPager setRevealWidth(int left, int right) {
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) child;
            rv.setPadding(left, rv.getPaddingTop(), right, rv.getPaddingBottom());
            rv.setClipToPadding(false);
        }
        return this;
    }

    public BannerViewPager setIndicatorSliderRadius(int radius) {
        indicator.radius = radius;
        indicator.requestLayout();
        return this;
    }

    public BannerViewPager setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicator.normalColor = normalColor;
        indicator.checkedColor = checkedColor;
        indicator.invalidate();
        return this;
    }

    /** 0 centres the dots; Gravity.START/END (or LEFT/RIGHT) put them at that side. */
    public BannerViewPager setIndicatorGravity(int gravity) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        int horizontal = gravity == 0 ? Gravity.CENTER_HORIZONTAL : (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        if (horizontal == 0) {
            horizontal = Gravity.CENTER_HORIZONTAL;
        }
        lp.gravity = Gravity.BOTTOM | horizontal;
        indicator.setLayoutParams(lp);
        return this;
    }

    public BannerViewPager setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        indicator.setVisibility(visibility);
        return this;
    }

    public BannerViewPager setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
        return this;
    }

    public BannerViewPager registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public BannerViewPager setAdapter(BaseBannerAdapter<?> adapter) {
        this.adapter = (BaseBannerAdapter<Object>) adapter;
        return this;
    }

    public BaseBannerAdapter<?> getAdapter() {
        return adapter;
    }

    public BannerViewPager setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /** Shows the items; a looping banner starts in the middle of its repeated pages at the first item. */
    public void create(List<?> data) {
        if (adapter == null) {
            throw new IllegalStateException("You must set adapter for BannerViewPager");
        }
        stopLoop();
        adapter.setCanLoop(canLoop);
        adapter.setPageClickListener(pageClickListener);
        adapter.setData(data);
        viewPager.setAdapter(adapter);
        int size = adapter.getListSize();
        indicator.setCount(size);
        indicator.setVisibility(size > 1 ? indicatorVisibility : View.INVISIBLE);
        int start = adapter.isLooping() ? size * (BaseBannerAdapter.LOOP_REPEAT / 2) : 0;
        viewPager.setCurrentItem(start, false);
        indicator.setCurrent(0);
        if (lifecycle == null || lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            startLoop();
        }
    }

    /** Index of the shown item in the data. */
    public int getCurrentItem() {
        return realPosition(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getListSize() == 0) {
            return;
        }
        int size = adapter.getListSize();
        int target = Math.max(0, Math.min(item, adapter.isLooping() ? Integer.MAX_VALUE : size - 1));
        int current = viewPager.getCurrentItem();
        if (adapter.isLooping()) {
            target = current - realPosition(current) + (item % size + size) % size;
        }
        viewPager.setCurrentItem(target, smoothScroll);
    }

    public void startLoop() {
        if (!playing && autoPlay && adapter != null && adapter.isLooping() && interval > 0) {
            playing = true;
            handler.postDelayed(pageTask, interval);
        }
    }

    public void stopLoop() {
        playing = false;
        handler.removeCallbacks(pageTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifecycle == null || lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            startLoop();
        }
    }

    /** Row of dots, the current one in the checked colour. */
    static final class IndicatorView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int radius = BannerUtils.dp2px(4);
        int normalColor = Color.parseColor("#8C6C6D72");
        int checkedColor = Color.parseColor("#8C18171C");
        private int count;
        private int current;

        IndicatorView(Context context) {
            super(context);
        }

        void setCount(int count) {
            this.count = count;
            requestLayout();
            invalidate();
        }

        void setCurrent(int current) {
            this.current = current;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int gap = radius * 2;
            int width = count <= 0 ? 0 : count * radius * 2 + (count - 1) * gap;
            setMeasuredDimension(width, radius * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int gap = radius * 2;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? checkedColor : normalColor);
                float cx = radius + i * (radius * 2 + gap);
                canvas.drawCircle(cx, radius, radius, paint);
            }
        }
    }
}
