/*
 * Draws a two-color split bar: a rounded background, an inset blue track, a red segment from a
 * split point to the right end, and a slanted marker at the split. The split's x is derived from
 * progress, which setProgress keeps within 10–90 before requesting a redraw. onMeasure caches the
 * width and height that onDraw reads.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

public class PKProgressView extends View {
    public Paint paint;
    public int width;
    public int height;

    // 百分比(10-90)
    public int progress = 50;

    public Context context;

    /**
     * -1 means unset; the first onDraw replaces it with the theme color and keeps that color.
     */
    public int bgColor = -1;

    public PKProgressView(Context context) {
        super(context);
        init(context);
    }

    public PKProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (bgColor == -1) {
            bgColor = SkinCompatResources.getColor(context, R.color.theme_text_color5);
        }
        paint.setColor(bgColor);
        canvas.drawRoundRect(0, 0, width, height, width / 2, width / 2, paint);

        paint.setColor(SkinCompatResources.getColor(context, R.color.color_rank_progress_blue));
        // The blue track spans the whole inner area; the red segment drawn next covers its right
        // part, so blue stays visible only to the left of the split.
        canvas.drawRoundRect(DensityUtils.dp2px(context, 8.5f), DensityUtils.dp2px(context, 6), width - DensityUtils.dp2px(context, 8.5f), height - DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 4), paint);


        paint.setColor(SkinCompatResources.getColor(context, R.color.color_rank_progress_red));
        // The inner track is the width minus 8.5dp on each side. For example, if dp2px gives 17
        // for 8.5dp and 34 for 17dp, a width of 434 and progress 30 give x = 400 × 0.3 + 17 = 137.
        int x = (int) ((width - DensityUtils.dp2px(context, 17f)) * (progress / 100d)) + DensityUtils.dp2px(context, 8.5f);
        canvas.drawRoundRect(x, DensityUtils.dp2px(context, 6), width - DensityUtils.dp2px(context, 8.5f), height - DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 4), DensityUtils.dp2px(context, 4), paint);

        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
        // The marker is a parallelogram 10dp wide at each edge: its top runs from x+4dp to x+14dp
        // and its bottom from x-6dp to x+4dp, so it leans right and straddles the split.
        Path path = new Path();
        path.moveTo( x + DensityUtils.dp2px(context, 4), 0);
        path.lineTo( x + DensityUtils.dp2px(context, 4) + DensityUtils.dp2px(context, 10), 0);
        path.lineTo( x + DensityUtils.dp2px(context, 4), height);
        path.lineTo( x + DensityUtils.dp2px(context, 4) - DensityUtils.dp2px(context, 10), height);
        path.lineTo( x + DensityUtils.dp2px(context, 4), 0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setProgress(int progress) {
        // Clamping to 10–90 keeps both colors and the marker inside the track; 5 becomes 10 and 95
        // becomes 90.
        if (progress < 10) {
            progress = 10;
        }
        if (progress > 90) {
            progress = 90;
        }
        this.progress = progress;
        invalidate();
    }
}
