/*
 * Draws a circular radio-style indicator: a blue outlined ring, plus a filled dot in the middle
 * while the selected flag is set. setSelect changes the flag and invalidates so onDraw repaints,
 * and onMeasure caches the measured size that the circle geometry is computed from.
 */
package com.dorlebex.hitfitpro.common.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomSelectView extends View {
    public Paint paint;
    public float width;
    public float height;
    /**
     * Separate from View's own selected state; within this class only setSelect writes it and only
     * isSelect and onDraw read it.
     */
    public boolean selected;
    public Context context;


    public CustomSelectView(Context context) {
        super(context);
        init(context);
    }

    public CustomSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#007AFF"));
    }

    public boolean isSelect() {
        return selected;
    }

    public void setSelect(boolean select) {
        this.selected = select;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(DensityUtils.dip2px(context, 2.0f));
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centered on its path, so shrinking the diameter by the stroke width keeps
        // the ring inside the view. With width 40 and a 4-pixel stroke the radius is 18, and the
        // ring spans 16 to 20 from the center. Both radii come from width alone, so in a view
        // wider than it is tall the circle runs past the top and bottom edges.
        canvas.drawCircle(width / 2, height / 2, (width - DensityUtils.dip2px(context, 2.0f)) / 2, paint);
        if (selected) {
            // The same paint draws the ring, so its style is switched to FILL here and set back to
            // STROKE at the start of every onDraw.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(width / 2, height / 2, width / 4, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
