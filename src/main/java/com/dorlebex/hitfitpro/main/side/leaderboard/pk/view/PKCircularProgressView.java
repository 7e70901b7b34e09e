/*
 * Draws a filled disc in a background color, with a white ring arc over it whose sweep is the
 * progress percentage, starting at twelve o'clock and running clockwise. onMeasure caches the size
 * that onDraw uses, and setProgress stores the value and requests a redraw.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

public class PKCircularProgressView  extends View {
    public Paint paint;
    public int width;
    public int height;
    public int progress = 50;
    public Context context;
    /**
     * -1 means no color has been chosen yet, so the first onDraw resolves the skin theme color and
     * keeps it. Because -1 is also opaque white as an ARGB int, passing white to setBgColor is
     * treated as unset.
     */
    public int bgColor = -1;

    public PKCircularProgressView(Context context) {
        super(context);
        init(context);
    }

    public PKCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKCircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            bgColor = SkinCompatResources.getColor(context, R.color.theme_color_click);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // The radius is half the width, so the disc fills the view only when the view is square.
        canvas.drawCircle(width/2, height/2, width/2 , paint);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 6));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
        // The 3dp inset is half the 6dp stroke, so the outer edge of the stroke sits on the view's
        // border.
        RectF mArcRect = new RectF(DensityUtils.dp2px(context, 3), DensityUtils.dp2px(context, 3), width - DensityUtils.dp2px(context, 3), height - DensityUtils.dp2px(context, 3));
        // -90 degrees is the top; for example, progress 25 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(mArcRect, -90, 360 * (progress / 100f),false,paint);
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
        // Values below 5 become 5, so a sliver of arc always shows. There is no upper clamp, and a
        // sweep of 360 degrees or more draws the full circle.
        this.progress = progress < 5 ? 5 : progress;
        invalidate();
    }
}
