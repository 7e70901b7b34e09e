/*
 * Draws a circular progress ring: a thick background circle in a theme colour, then a dashed arc
 * whose sweep is percent of a full turn. onMeasure keeps the view square, and onLayout computes
 * the centre and, on the first layout only, the arc bounds. setProgressColor rebuilds the paints,
 * because the progress paint copies the colour only when it is built. setPercent invalidates, so
 * the arc is redrawn.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

public class CenterCycleView extends BaseView {
    public int viewHeight;
    public int viewWidth;

    /**
     * A fraction of a full circle: 0.5 sweeps 180 degrees.
     */
    public float percent = 0f;

    public int centerX;
    public int centerY;
    public Paint backgroundPaint;
    public Paint progressPaint;
    public int progressColor;
    public Paint themePaint;
    public RectF arcBounds;

    public boolean gradient;

    public int radius = 30;

    public CenterCycleView(Context context) {
        super(context);
        initBackgroundPaint();
        initThemePaint();
        initProgressPaint();
    }

    public CenterCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackgroundPaint();
        initThemePaint();
        initProgressPaint();
    }

    public CenterCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackgroundPaint();
        initThemePaint();
        initProgressPaint();
    }

    /**
     * 底部背景
     */
    public final void initBackgroundPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setAntiAlias(true);
    }

    /**
     * 进度快
     */
    public final void initProgressPaint() {
        // The arc is stroked as 60 px dashes with 60 px gaps, starting 30 px into the pattern,
        // instead of as a solid line.
        DashPathEffect effects = new DashPathEffect(new float[]{60, 60}, 30);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setShader(null);
        progressPaint.setStrokeWidth(dpToPx(8));
        // The colour is copied now. At construction progressColor is still 0, which is fully
        // transparent, so the arc is invisible until setProgressColor rebuilds this paint.
        progressPaint.setColor(progressColor);
        progressPaint.setPathEffect(effects);
    }

    public final void initThemePaint() {
        themePaint = new Paint();
        themePaint.setStrokeWidth(dpToPx(13));
        themePaint.setAntiAlias(true);
        themePaint.setColor(getResources().getColor(R.color.theme_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke settings are reapplied on each draw, so they replace whatever
        // initBackgroundPaint set.
        backgroundPaint.setShader(null);
        backgroundPaint.setStrokeWidth(dpToPx(20));
        backgroundPaint.setColor(getResources().getColor(R.color.theme_text_color5));
        // centerX serves as the y coordinate too, which holds because the view is square. A radius
        // of centerX − 16 dp with a 20 dp stroke puts the ring's outer edge 6 dp from the view
        // edge, the same inset as arcBounds.
        canvas.drawCircle(centerX, centerX, centerX - dpToPx(16), backgroundPaint);

        // A start of −90 degrees is 12 o'clock. With percent 0.25 the sweep is 90 degrees, ending
        // at 3 o'clock.
        canvas.drawArc(arcBounds, -90, (float) 360 * percent, false, progressPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // arcBounds is built once and kept. Its side is centerX * 2 minus the insets, so a later
        // size change keeps the first bounds.
        if (arcBounds == null)
            arcBounds = new RectF(dpToPx(6), dpToPx(6), centerX * 2 - dpToPx(6), centerX * 2 - dpToPx(6));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        // Both paints are rebuilt so the new colour reaches progressPaint. The change shows on the
        // next draw.
        initBackgroundPaint();
        initProgressPaint();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
