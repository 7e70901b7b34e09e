/*
 * Draws a horizontal progress bar: a full-size rectangle in the dial progress background color,
 * overlaid from the left by a theme-colored rectangle whose width is the given percentage of the
 * measured width. onMeasure caches the size, setProgress stores the percentage and requests a
 * redraw, and onDraw reads both.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

public class ProgressView extends View {

    public Paint paint;
    public int viewWidth;
    public int viewHeight;
    public int progress = 0;
    public Context context;

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Colors are resolved through SkinCompatResources on every draw rather than cached in the
        // paint, so the current skin's values are used each time.
        paint.setColor(SkinCompatResources.getColor(context, R.color.dial_progress_bg));
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
        // The multiplication happens before the division, so a 300px-wide view at progress 45
        // fills 300 * 45 / 100 = 135px.
        canvas.drawRect(0, 0, viewWidth * progress / 100, viewHeight, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw uses these cached sizes; before the first measure pass they are 0 and nothing is
        // drawn.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw so the new fill width appears.
        invalidate();
    }
}
