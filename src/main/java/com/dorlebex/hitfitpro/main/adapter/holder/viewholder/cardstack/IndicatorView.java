/*
 * Draws a horizontal row of rounded markers, one per item, each filled with its own colour from
 * the array given to setItems. The marker at currentIndex gets the DensityUtil.dp(context, 16)
 * width instead of 8. setItems and setCurrent store their values and redraw, and nothing is drawn
 * without colours or with fewer than two items.
 */
package com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack;

import app.util.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

    public Context context;

    public Paint paint;
    /**
     * Must hold at least itemCount entries; colour i fills marker i.
     */
    public int[] colors;
    public int itemCount;
    /**
     * Not checked against itemCount; an index outside 0..itemCount−1 leaves every marker narrow.
     */
    public int currentIndex = 0;

    public IndicatorView(Context context) {
        super(context);
        initPaint(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);

    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public final void initPaint(Context context){
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setItems(int num,int[] color){
        this.itemCount = num;
        this.colors = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors == null || itemCount <= 1)
            return;
        // If DensityUtil.dp returns 10, 8 and 16 for those arguments, three items with current
        // index 1 occupy x 0–8, 18–34 and 44–52.
        int spaceBetween = DensityUtil.dp(context, 10);
        int startX = 0;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(colors[i]);
            RectF rf;
            if (i == currentIndex){
                 rf = new RectF(startX, 0, startX + DensityUtil.dp(context,16), DensityUtil.dp(context,8));
            }else {
                 rf = new RectF(startX, 0, startX + DensityUtil.dp(context,8), DensityUtil.dp(context,8));
            }

            // Advances by the width just used plus the gap, so a wide current marker pushes the
            // following ones right.
            startX = (int) (startX + spaceBetween + rf.width());
            canvas.drawRoundRect(rf, (int)DensityUtil.dp(context,4), (int)DensityUtil.dp(context,4),paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrent(int index){
        this.currentIndex = index;
        invalidate();
    }
}
