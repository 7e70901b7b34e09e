/*
 * Draws two concentric circles: an outer disc in the rank background color and an inner disc whose
 * radius is 8dp smaller, leaving an 8dp ring. Both colors are fetched from the skin resources on
 * every draw, so a skin change shows on the next redraw.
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
 * pk匹配礼物view
 */
public class RankGiftView extends View {
    public Paint paint;
    public int width;
    public int height;

    public Context context;

    public RankGiftView(Context context) {
        super(context);
        init(context);
    }

    public RankGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The radii depend on the width only, so the circles fit the view only when it is square.
        canvas.drawCircle(width / 2,height / 2, width / 2, paint);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        canvas.drawCircle(width / 2, height / 2, width / 2 - DensityUtils.dp2px(context, 8), paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onDraw reads these cached sizes; they stay 0 until the first measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * Only schedules a redraw; the argument does not change what is drawn.
     */
    public void setProgress(int progress) {
        invalidate();
    }
}
