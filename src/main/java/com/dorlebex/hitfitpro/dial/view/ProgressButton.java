/*
 * Draws a pill-shaped track and a fill whose width follows progress. setProgress clamps the value
 * and redraws. onDraw reads the skin colours each time, so a skin change shows on the next draw.
 * The height is 44 dp unless the parent sets an exact height.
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
 * Push button of the dial dialog that doubles as its progress bar: a rounded dial_progress_bg
 * track, filled from the left with theme_color by progress (0-100), with the percentage drawn
 * in the middle while a push is running (0 < progress < 100).
 */
public class ProgressButton extends View {

    public Paint paint;
    public Paint textPaint;
    public int progress = 0;
    public Context context;
    public RectF rect = new RectF();

    public ProgressButton(Context context) {
        super(context);
        init(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        // Made clickable so click listeners and the pressed state work on this plain View.
        setClickable(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = (int) (44 * getResources().getDisplayMetrics().density);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : minHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as the corner radius gives fully rounded ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(SkinCompatResources.getColor(context, R.color.dial_progress_bg));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress > 0) {
            // Example: width 300 and progress 40 fill the left 120 px, with the same corner radius
            // as the track.
            rect.set(0, 0, getWidth() * progress / 100f, getHeight());
            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // The percentage text is hidden at 0 and at 100.
        if (progress > 0 && progress < 100) {
            textPaint.setColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
            // Moves the baseline by half of ascent plus descent, so the text is centred vertically
            // around the middle.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }
}
