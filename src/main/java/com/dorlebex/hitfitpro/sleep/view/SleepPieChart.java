/*
 * Draws a filled circle in the light sleep colour and, on top of it, a pie wedge in the deep
 * colour whose angle follows a percentage set by setProgress. onMeasure records the view size that
 * onDraw uses for both shapes.
 */
package com.dorlebex.hitfitpro.sleep.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

public class SleepPieChart extends View {

    public Paint paint;
    public Context context;
    public float viewWidth;
    public float viewHeight;
    public int progress = 0;

    public SleepPieChart(Context context) {
        super(context);
        init(context);
    }

    public SleepPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SleepPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_light_color));

        // Insets the circle by 5dp on each side of the width and centres it in the view.
        float radius = (viewWidth - DensityUtils.dpToPx(context, 10f))/2f;
        canvas.drawCircle(viewWidth/2f,viewHeight/2f,radius,paint);
        // At 0 only the circle is drawn.
        if(progress != 0){

            // The wedge uses the full view bounds, so it reaches 5dp past the circle's edge.
            RectF oval = new RectF(0, 0, viewWidth, viewHeight);
            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_deep_color));
            // Starts at 3 o'clock and sweeps clockwise through progress * 3.6 degrees, so 25 gives
            // 90 degrees and 100 a full turn; the wedge is joined to the centre.
            canvas.drawArc(oval, 0, progress*3.6f, true, paint);
        }




    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }
}
