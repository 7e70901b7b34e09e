/*
 * Draws a horizontal row of page indicators. The entry at index current is drawn as a rounded bar
 * 40dp wide and 8dp tall in mainColor, and every other entry is a dot of 4dp radius in the skin's
 * text color. Callers set the number of entries with setCount, which does not redraw, then
 * setCurrent or setMainColor, both of which invalidate the view.
 */
package com.dorlebex.hitfitpro.start.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

public class IndicatorView extends View {

    public Context context;
    public Paint paint;
    public int mainColor;
    /**
     * Number of entries drawn; because setCount does not invalidate, a new count only appears on
     * the next redraw, for example one triggered by setCurrent.
     */
    public int count;
    /**
     * Index of the highlighted entry; a value outside 0..count-1 leaves every entry drawn as a
     * dot.
     */
    public int current;
    public int measuredWidth;
    public int measuredHeight;

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Left edge of the next entry: a bar advances it 50dp (40dp wide plus a 10dp gap) and a
        // dot 18dp (8dp wide plus a 10dp gap); with count 3 and current 1 this gives a dot at
        // 0–8dp, the bar at 18–58dp and a dot at 68–76dp.
        int x = 0;
        for (int i = 0; i < count; i++) {
            if(i==current){

                RectF rectF = new RectF(x,0, DensityUtils.dpToPx(context,40)+x,DensityUtils.dpToPx(context,8));
                paint.setColor(mainColor);
                canvas.drawRoundRect(rectF,DensityUtils.dpToPx(context,4),DensityUtils.dpToPx(context,4),paint);
                x+= DensityUtils.dpToPx(context,50);

            }else{

                // Read from the skin on every draw, so dots follow the active skin while the bar
                // keeps the color given to setMainColor.
                paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color3));
                canvas.drawCircle(x+ DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,4), DensityUtils.dpToPx(context,4),paint);
                x+= DensityUtils.dpToPx(context,18);
            }
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setCount(int length){
        count = length;
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public void setMainColor(int themeColor) {
        this.mainColor = themeColor;
        invalidate();
    }
}
