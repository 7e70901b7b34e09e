/*
 * Draws a centred row of small dots for a paged view, with the current page's dot in its own
 * colour. setIndicatorState stores the 1-based current page and the page count, then requests a
 * redraw. onMeasure records the size that onDraw uses to centre the row.
 */
package com.dorlebex.hitfitpro.start;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

/**
 * description：页面指示器
 */
public class IndicatorView extends View {

    public int width;
    public int height;
    /**
     * While this is zero, onDraw draws nothing.
     */
    public int count = 0;
    /**
     * 1-based: dot i is highlighted when current equals i + 1, so a value of 0 highlights no dot.
     */
    public int current = 0;
    public Paint paint;
    public Context context;

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setIndicatorState(int current, int count) {
        this.current = current;
        this.count = count;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        // Each dot is 8dp wide with an 8dp gap, so count dots span (2 * count - 1) * 8dp. For
        // example, 3 dots take 40dp, and in a 200dp-wide view the row starts at (200 - 40) / 2 =
        // 80dp.
        int startX = (width - (count * 2 - 1) * DensityUtils.dp(context, 8.0F)) / 2;
        for (int i = 0; i < count; i++) {
            if (current == i + 1) {
                paint.setColor(SkinCompatResources.getColor(context, R.color.game_sub_title_bg));
            } else {
                paint.setColor(SkinCompatResources.getColor(context, R.color.game_title_bg));
            }
            // Each dot's centre is its left edge plus the 4dp radius, and centres step 16dp apart
            // along the vertical middle of the view.
            canvas.drawCircle(startX + DensityUtils.dp(context, 4.0F) + DensityUtils.dp(context, 8.0F) * 2 * i, height / 2, DensityUtils.dp(context, 4.0F), paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取该view的宽和高
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
