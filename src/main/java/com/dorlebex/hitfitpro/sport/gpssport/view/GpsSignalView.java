/*
 * Draws a row of circular signal dots. setSignal stores how many dots to draw and how many of
 * them, counting from the left, to highlight, then requests a redraw. onDraw fills dots 1 to level
 * with a fixed highlight color and the rest with the skin's text color, so a level of 0 shows
 * every dot dimmed and a level at or above bars lights them all.
 */
package com.dorlebex.hitfitpro.sport.gpssport.view;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import skin.support.content.res.SkinCompatResources;

public class GpsSignalView extends View {
    public Context context;
    public Paint paint;
    public int measuredWidth;
    public int measuredHeight;
    public int bars=3;
    public int level;

    public GpsSignalView(Context context) {
        super(context);
        init(context);
    }

    public GpsSignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GpsSignalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * bars is the dot count; accuracy becomes level, the number of dots lit from the left.
     */
    public void setSignal(int bars,int accuracy){
        this.bars=bars;
        this.level=accuracy;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY=DensityUtils.dp2px(context,15);
        // Colors are looked up on every draw, so a skin change shows up at the next redraw.
        int color = SkinCompatResources.getColor(context,R.color.theme_text_color2);
        int color2=Color.parseColor("#1CCCCC");
         for (int i = 1; i <= bars; i++) {
             // Centre x of dot i is 15 dp for the first dot plus 22 dp per later dot; with bars 3
             // the dots sit at 15, 37 and 59 dp, each with radius 5 dp at y 15 dp.
             int rdx=DensityUtils.dp2px(context,10)+(i-1)*DensityUtils.dp2px(context,22)+DensityUtils.dp2px(context,5);
             int level2=level;
             if(i<=level2){
                 paint.setColor(color2);
             }else
             paint.setColor(color);
                canvas.drawCircle(rdx, centerY, DensityUtils.dp2px(context,5),paint);

         }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

    }
}
