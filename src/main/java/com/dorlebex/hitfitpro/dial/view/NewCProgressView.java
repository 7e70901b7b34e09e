/*
 * Draws a two-colour ring sized to the view's smaller side. setProgress clamps the value and
 * redraws. onDraw works out the geometry and reads the skin colours on every draw, so changes in
 * size or skin need no extra handling.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Circular download progress: a full ring in dial_progress_bg with a theme_color arc from the
 * top, clockwise, covering progress (0-100) percent.
 */
public class NewCProgressView extends View {

    public Paint paint;
    public int progress = 0;
    public Context context;
    public RectF oval = new RectF();

    public NewCProgressView(Context context) {
        super(context);
        init(context);
    }

    public NewCProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewCProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the side, but never less than 2 px.
        float stroke = Math.max(2f, size / 10f);
        paint.setStrokeWidth(stroke);
        // The oval is inset by half the stroke so the thick line stays inside the view. Example: a
        // 100x100 view gives stroke 10 and an oval from 5 to 95.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        paint.setColor(SkinCompatResources.getColor(context, R.color.dial_progress_bg));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
        // The arc starts at -90 degrees, the top of the ring. Example: progress 25 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped, so the sweep never passes a full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }
}
