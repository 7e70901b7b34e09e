/*
 * Draws a vertical wheel picker of text rows from (id, label) pairs, shows visibleItems rows at a
 * time and reports the row in the middle band. Dragging changes scrollOffset directly. Release
 * starts an OverScroller fling whose relative offsets are added to flingBase, and when it ends,
 * computeScroll starts one snap animation that aligns a row. onDraw works out the drawn range, row
 * colors and the selected row from scrollOffset, then notifies the scroll listener on change and
 * the init listener once. itemHeight comes from onSizeChanged, and setList does not update
 * maxScroll; reload or a size change does.
 */
package com.dorlebex.hitfitpro.common.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TextScrollView extends View {

    public int textColor;
    public Paint paint;
    /**
     * Each element is cast to Pair<Integer, String>: first is the id reported as curPos, second is
     * the drawn text.
     */
    public List items;
    public Context context;

    public OverScroller scroller;
    public VelocityTracker velocityTracker;

    // Select state
    public int curPos = -1;
    /**
     * List index of the selected row; -1 makes the next draw report the selection again.
     */
    public int curIndex = -1;
    public String curText;

    public ScrollListener scrollListener;
    public InitListener initListener;

    public boolean drawLine = false;

    /**
     * Pixel scroll position, clamped to 0..maxScroll; row i is selected when it equals
     * itemHeight*(i+1).
     */
    public float scrollOffset;
    public float maxScroll;
    public float lastTouchY;

    public int itemHeight;
    public int visibleItems = 3;

    /**
     * Set on release so computeScroll starts a snap once the fling ends.
     */
    public boolean snapPending;
    /**
     * Scroll position where the current fling or snap began, because the scroller always starts at
     * 0.
     */
    public float flingBase;

    public TextScrollView(Context context) {
        this(context, null);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        this.textColor = SkinCompatResources.getColor(context, R.color.theme_text_color);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(textColor);
        this.paint.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
        this.paint.setTypeface(typeface);
        this.items = new ArrayList();
        this.velocityTracker = VelocityTracker.obtain();
        this.scroller = new OverScroller(this.context);
    }

    public final int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 50 dp at density 2.0 gives 100.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public final void updateMaxScroll() {
        // One extra row of range above the list: itemHeight 40 and 5 items give 240.
        int extra = items.size() * itemHeight;
        maxScroll = itemHeight + extra;
    }

    public final void clampScroll() {
        if (scrollOffset < 0f) {
            scrollOffset = 0f;
        } else if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
    }

    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollOffset = flingBase + scroller.getCurrY();

            if (scrollOffset < 0f) {
                scrollOffset = 0f;
                // At a bound the fling is stopped. The next frame then finds the scroller finished
                // and runs the snap branch.
                scroller.forceFinished(true);
                invalidate();
            } else if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
                scroller.forceFinished(true);
                invalidate();
            } else {
                invalidate();
            }
        } else if (snapPending) {
            // Cleared first so the snap is started only once; its animation then runs through the
            // branch above.
            snapPending = false;

            float offset = this.scrollOffset;
            this.flingBase = offset;

            // Calc the distance to the nearest item
            int distance;

            // With itemHeight 40 and maxScroll 240: 25 moves +15 to 40, 90 moves -10 to 80, 110
            // moves +10 to 120, and 220 moves -20 to 200. Snapped positions stay within
            // itemHeight..maxScroll-itemHeight.
            if (offset < itemHeight) {
                distance = (int) (itemHeight - offset);
            } else if (offset > maxScroll - itemHeight) {
                // The last item
                distance = (int) (itemHeight - (maxScroll - offset));
                distance = -distance;
            } else if (offset % itemHeight < itemHeight / 2f) {
                distance = (int) (offset % itemHeight);
                distance = -distance;
            } else {
                distance = (int) (itemHeight - offset % itemHeight);
            }

            scroller.startScroll(0, 0, 0, distance);
            this.invalidate();
        }
    }

    public void scrollToPosition(int pos) {
        int index = -1;

        // Linear search for the first pair whose id equals pos; an unknown id leaves the position
        // unchanged.
        for (int i = 0;; ++i) {
            if (i >= this.items.size()) {
                break;
            }

            if (((Integer)((Pair)this.items.get(i)).first).intValue() == pos) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            scrollToIndex(index);
        }
    }

    public void scrollToEnd() {
        scrollOffset = items.size() * itemHeight;
    }

    public void scrollToIndex(int index) {
        // Index i maps to itemHeight*(i+1). flingBase shifts by the same amount so a running fling
        // continues from the new position.
        float newOffset = itemHeight + index * itemHeight;
        flingBase += newOffset - scrollOffset;
        scrollOffset = newOffset;
    }

    public void reload() {
        updateMaxScroll();
        // Resetting curIndex makes the next draw call the scroll listener even if the index is
        // unchanged.
        this.curIndex = -1;
        this.invalidate();
    }

    public int getCurIndex() {
        return curIndex;
    }

    public int getCurPos() {
        return curPos;
    }

    public String getCurText() {
        return curText;
    }

    public int[] getLineHeight() {
        // The y positions of the two divider lines that onDraw draws when drawLine is set.
        return new int[]{
                itemHeight * 2,
                itemHeight * 3
        };
    }

    public int getListSize() {
        return items.size();
    }

    @Override
    public void onDraw(Canvas c) {
        // Draw lines
        if (drawLine) {
            // The text loop's setColor replaces this alpha, so only the lines use it.
            paint.setAlpha(60);
            for (int p = 2; p <= 3; ++p) {
                c.drawLine(0f, p * itemHeight, getWidth() * 1f, p * itemHeight, paint);
            }
        }

        float offset = scrollOffset;

        // First item
        int draw0;
        // The half-window is visibleItems/2 + visibleItems%2, which is 2 rows for 3. With
        // itemHeight 40 and offset 200, drawing starts at row (200-80)/40 = 3.
        if (offset < itemHeight * (visibleItems - 1)) {
            draw0 = 0;
        } else {
            draw0 = (int) (offset - itemHeight * (visibleItems / 2 + visibleItems % 2)) / itemHeight;
        }
        // Last item
        int draw1;
        if (offset > maxScroll - itemHeight * (visibleItems - 1)) {
            draw1 = items.size() - 1;
        } else {
            draw1 = (int) (offset + itemHeight * (visibleItems / 2 + visibleItems % 2)) / itemHeight;
        }

        if (draw0 < 0) draw0 = 0;
        if (draw1 > items.size() - 1) draw1 = items.size() - 1;

        // Draw
        for (int p = draw0; p <= draw1; ++p) {
            float x = getWidth() / 2f;
            // Top of row p. With itemHeight 40 and offset 40, row 0 sits at y 40, the middle slot
            // of a 120-pixel view.
            float y = itemHeight * (visibleItems / 2 + visibleItems % 2) - scrollOffset + p * itemHeight;

            // Opacity falls with the distance from the row center to the view center, scaled by
            // twice the height. Only a row within a few pixels of the center exceeds 250 and gets
            // the first color.
            int opacity = 255 - (int) (Math.abs(itemHeight / 2f + y - getHeight() / 2f) / getHeight() * 255f * 2f);
            if (opacity > 250) {
                paint.setColor(Color.parseColor("#000000"));
            }else {
                paint.setColor(Color.parseColor("#9B959B"));
            }
            paint.setTextSize(DensityUtils.spToPx(context, 17f));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifts the baseline so the text is vertically centered in its row.
            float textHeightOffset = (int) ((fm.descent - fm.ascent) / 2f - fm.descent + itemHeight / 2f);
            c.drawText((String) ((Pair) items.get(p)).second, x, y + textHeightOffset, paint);
        }

        // Fire select listener
        if (scrollListener != null) {
            if (items == null || items.size() == 0) {
                return;
            }

            // Math.round yields an int, so this is integer division. Offset 40 with itemHeight 40
            // gives 60/40-1 = 0, and offset 75 gives 95/40-1 = 1.
            int pos = Math.round(scrollOffset + itemHeight / 2f) / itemHeight - 1;
            if (pos < 0) pos = 0;
            else if (pos > items.size() - 1) pos = items.size() - 1;

            curPos = ((Integer) ((Pair) items.get(pos)).first).intValue();
            curText = ((String) ((Pair) items.get(pos)).second);

            // The listener fires only when the selected index changes.
            if (curIndex != pos) {
                curIndex = pos;
                scrollListener.onItemChanged(curPos, curText);
            }
        }

        // Init finished
        if (initListener != null && items.size() != 0) {
            // Fires once, on the first draw that has items, and is then cleared.
            initListener.onInit();
            initListener = null;
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The 50x60 dp defaults are used only under AT_MOST; EXACTLY and UNSPECIFIED take the size
        // from the spec.
        int width = dpToPx(50f);
        int height = dpToPx(60f);

        int widthSize = MeasureSpec.getMode(widthSpec);
        if (widthSize != MeasureSpec.AT_MOST) {
            width = MeasureSpec.getSize(widthSpec);
        }

        int heightSize = MeasureSpec.getMode(heightSpec);
        if (heightSize != MeasureSpec.AT_MOST) {
            height = MeasureSpec.getSize(heightSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Update size
        itemHeight = h / visibleItems;
        updateMaxScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // A new touch stops the fling and cancels the pending snap; returning true keeps
                // the rest of the gesture here.
                scroller.forceFinished(true);
                this.snapPending = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getY() - lastTouchY;
                // A downward drag (positive delta) lowers the offset and shows earlier rows.
                scrollOffset = scrollOffset - delta;
                lastTouchY = event.getY();
                clampScroll();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clampScroll();
                // Start fling
                velocityTracker.computeCurrentVelocity(1000);
                int speedY = (int) velocityTracker.getYVelocity();
                // Cleared so the reused tracker starts empty for the next gesture.
                velocityTracker.clear();
                flingBase = scrollOffset;
                snapPending = true;
                // Velocity is negated so an upward flick raises the offset. The bounds are
                // unlimited here, and computeScroll does the clamping.
                scroller.fling(0, 0, 0, -speedY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                invalidate();

                return false;
        }

        return super.onTouchEvent(event);
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
    }

    public void setList(List<Pair<Integer, String>> list) {
        // Only stores the list reference; call reload afterwards so maxScroll matches the new
        // size.
        this.items = list;
    }

    public void setOnInitListener(InitListener listener) {
        this.initListener = listener;
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface InitListener {
        void onInit();
    }

    public interface ScrollListener {
        void onItemChanged(int pos, String text);
    }
}
