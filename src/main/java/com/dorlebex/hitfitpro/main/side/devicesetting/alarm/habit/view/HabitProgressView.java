/*
 * Draws a half-ring gauge: first a full upper semicircle in one skin color, then an arc in a
 * second color over the first that covers progress percent of it. Every constructor calls init to
 * build the stroked paint. onMeasure caches the size that onDraw uses, and setProgress stores the
 * value and asks for a redraw.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

public class HabitProgressView extends View {
    public Paint paint;
    /**
     * Read as a percentage; it starts at 50, so the gauge shows half full until setProgress is
     * called, and setProgress stores any int as given.
     */
    public int progress = 50;
    public Context context;
    public int width;
    public int height;


    public HabitProgressView(Context context) {
        super(context);
        init(context);
    }

    public HabitProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HabitProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context mContext) {
        context = mContext;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 6f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval's bottom edge is at twice the view height, so its centre sits on the view's
        // bottom edge and only the upper half is visible. The 3dp inset is half of the 6dp stroke,
        // which keeps the stroke from being clipped at the left, top and right.
        RectF rectF = new RectF(DensityUtils.dp2px(context, 3f), DensityUtils.dp2px(context, 3f), width - DensityUtils.dp2px(context, 3f), height * 2);

        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        canvas.drawArc(rectF, 180, 180, false, paint);

        paint.setColor(SkinCompatResources.getColor(context, R.color.habit_green));
        // Dividing by 100f avoids integer division. For example, progress 50 sweeps 90 degrees
        // clockwise from the left end (180) up to the top.
        canvas.drawArc(rectF, 180, 180 * (progress / 100f), false, paint);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }


}
