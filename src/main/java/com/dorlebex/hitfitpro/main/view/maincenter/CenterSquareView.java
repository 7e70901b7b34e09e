/*
 * Draws a fan of rounded squares rotated about the view centre, with more of them in the full
 * colour as percent grows. Nothing is drawn until setColors sets highlighted, which also fades the
 * track paint. onLayout computes the inset size and centre, and onMeasure keeps the view square.
 * Each highlighted draw rotates the canvas step by step, stroking one base square and then five or
 * more more, each in the progress or the faded track paint.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

public class CenterSquareView extends BaseView {

    public Paint trackPaint;
    public Paint progressPaint;
    public RectF bounds;
    public int viewWidth;
    public int viewHeight;
    public int centerX;
    public int centerY;
    /**
     * This stays false until setColors, so until then onDraw draws nothing.
     */
    public boolean highlighted;
    /**
     * These initialisers run before the constructor body, so the init methods called there already
     * see the theme colour.
     */
    public int progressColor = getResources().getColor(R.color.theme_color);
    public int trackColor = getResources().getColor(R.color.theme_color);
    public float percent = 0.85f;

    public CenterSquareView(Context context) {
        super(context);
        initTrackPaint();
        initProgressPaint();
    }

    public CenterSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTrackPaint();
        initProgressPaint();
    }

    public CenterSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTrackPaint();
        initProgressPaint();
    }

    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(dpToPx(2));
        progressPaint.setColor(progressColor);
    }

    public final void initTrackPaint() {
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(dpToPx(2));
        trackPaint.setColor(trackColor);
    }

    public void setColors(int progressColor, int trackColor) {
        this.progressColor = progressColor;
        this.trackColor = trackColor;
        trackPaint.setColor(trackColor);
        progressPaint.setColor(progressColor);
        // An alpha of 25 is set after setColor, so the track squares appear faint whatever the
        // alpha of the colour passed in.
        trackPaint.setAlpha(25);
        this.highlighted = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("jdoe_test", "onDraw: ");

        if (highlighted) {
            // The bounds are built once, 25 dp inside each edge, on the first highlighted draw,
            // and then reused.
            if (bounds == null)
                bounds = new RectF(dpToPx(25), dpToPx(25), viewWidth - dpToPx(25), viewHeight - dpToPx(25));
            // Canvas rotations accumulate: the base square sits at −45 degrees and each later
            // square turns a further −15 degrees.
            canvas.rotate(-45, centerX, centerY);
            canvas.drawRoundRect(bounds, dpToPx(20), dpToPx(20), progressPaint);
            // one highlighted square per 25%, the rest of the five drawn faded
            int highLight = (int) (percent / 0.25f);
            // With percent 0.85, highLight is 3, so progress squares follow at −60, −75 and −90
            // degrees, then faded ones at −105 and −120. A percent of 1.25 or more gives five or
            // more full-colour squares and no faded ones.
            for (int index = 0; index < highLight; index++) {
                canvas.rotate(-15, centerX, centerY);
                canvas.drawRoundRect(bounds, dpToPx(20), dpToPx(20), progressPaint);
            }
            if (highLight < 5) {
                for (int x = 0; x < 5 - highLight; x++) {
                    canvas.rotate(-15, centerX, centerY);
                    canvas.drawRoundRect(bounds, dpToPx(20), dpToPx(20), trackPaint);
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Taking 2 dp off each size and adding 1 dp to each half puts the centre back at the
        // middle of the measured view.
        viewHeight = getMeasuredHeight()-dpToPx(2);
        viewWidth = getMeasuredWidth()-dpToPx(2);
        centerX = viewWidth / 2+dpToPx(1);
        centerY = viewHeight / 2+dpToPx(1);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setPercent(float percent) {
        this.percent = percent;

    }

}
