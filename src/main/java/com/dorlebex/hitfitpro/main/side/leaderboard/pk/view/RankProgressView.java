/*
 * Draws a rounded background with a theme-colored fill bar that grows from the left in proportion
 * to progress. setProgress clamps progress to 0–100 and then requests a redraw. Both colors are
 * read again from the skin resources on each draw.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

/**
 * 匹配进度view
 */
public class RankProgressView extends View {
    public Paint paint;
    public int width;
    public int height;
    // 百分比(0-100)
    public int progress = 0;

    public Context context;

    public RankProgressView(Context context) {
        super(context);
        init(context);
    }

    public RankProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(SkinCompatResources.getColor(context, R.color.color_rank_bg));
        canvas.drawRoundRect(0,0, width, height, width / 2, width / 2, paint);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
        // Skipped at 0, so no zero-width rounded rect is drawn.
        if (progress > 0) {
            // The fill starts 7dp in and can span up to the width minus 14dp. For example, if
            // dp2px gives 14 for 7dp and 28 for 14dp, a width of 428 and progress 50 put the right
            // edge at 400 × 0.5 + 14 = 214.
            canvas.drawRoundRect(DensityUtils.dp2px(context, 7), DensityUtils.dp2px(context, 6), (int) ((width - DensityUtils.dp2px(context, 14)) * (progress / 100d)) + DensityUtils.dp2px(context,7),height - DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 4), paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, so -5 draws no fill and 120 draws a full bar.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }
}
