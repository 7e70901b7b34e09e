/*
 * A 100 dp tall strip that draws a row of color dots, six preset hex colors by default, spread
 * evenly across its width with 15 dp padding at each end. onDraw and onTouchEvent compute the same
 * gap between dots, so a tap's x maps back to the dot drawn there. A tap stores selectedColor,
 * reports it to the SingleSelectListener if one is set, and redraws. setColorString and
 * setIndexColor let callers replace the colors and preset the selection.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSelectSingleHistory extends View {
    public Paint paint;
    public Context context;
    public float width;
    public float height;
    public String[] colors = {
            "#93E3FC",
            "#B18CFE",
            "#F4A4C0",
            "#FFC5AB",
            "#FFFBB9",
            "#CDE8B5"
    };
    public int dotSize = 40;
    /**
     * The empty string matches no dot, so every dot is drawn solid until a selection is made.
     */
    public String selectedColor = "";
    public SingleSelectListener callBack;

    public ColorSelectSingleHistory(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectSingleHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelectSingleHistory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnSelectCallBack(SingleSelectListener callBack) {
        this.callBack = callBack;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF indicatorRect = new RectF(0, 0, height, height);

        // The gap is the width minus all dot diameters minus 30 dp of padding, split into
        // colors.length − 1 gaps. At 1080 px wide and density 3 with 6 dots of 120 px: 1080 − 720
        // − 90 = 270, and 270 / 5 = 54 px.
        float margin = (width-dpToPx(context, dotSize)*colors.length - dpToPx(context, 30)) / (colors.length-1);

        for(int i=0; i<colors.length;i++){
            // The variable top holds the dot's horizontal center: 15 dp, plus i diameters, plus i
            // gaps, plus a radius. left holds the vertical middle. With the numbers above, dot 2
            // is at 45 + 240 + 108 + 60 = 453 px.
            float top = dpToPx(context, 15) + i*dpToPx(context, dotSize)+i*margin+ dpToPx(context, dotSize)/2;
            float left = height/2f;

            paint.setColor(Color.parseColor(colors[i]));

            // An unselected color is a solid dot; the selected one is a 2 dp ring around a dot of
            // radius dotSize/2 − 4 dp.
            if(!colors[i].equals(selectedColor)){
                paint.setStyle(Paint.Style.FILL);

                canvas.drawCircle(top, left, dpToPx(context, dotSize/2f), paint);
            }else{
                paint.setStrokeWidth(dpToPx(context, 2));
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(top, left, dpToPx(context, dotSize/2f-1), paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(top, left, dpToPx(context, dotSize/2f-4), paint);
            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        // The height is fixed at 100 dp whatever the height spec asks.
        this.height = dpToPx(context, 100);

        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Despite its name, y holds the touch's horizontal coordinate.
            float y = event.getX();

            float margin = (width-dpToPx(context, dotSize)*colors.length - dpToPx(context, 30)) / (colors.length-1);

            // Each dot owns its own width plus the gap after it. For x = 453 px, (453 − 45) / 174
            // = 2.34, which truncates to 2. Because the cast truncates toward zero, taps in the
            // left padding also give 0.
            int index = (int) ((y - dpToPx(context, 15) ) / (margin + dpToPx(context, dotSize)));

            // Taps past the last dot are dropped without notifying the listener or redrawing.
            if(index<colors.length&&index>=0){
                selectedColor = colors[index];
                if(callBack!=null){
                    callBack.onColorSelected(selectedColor);
                }

                invalidate();
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Replaces the dots without redrawing; the new set appears on the next draw and is also used
     * by touch mapping.
     */
    public void setColorString(String[] colors) {
        this.colors = colors;
    }

    public void setIndexColor(String color) {
        selectedColor = color;
        invalidate();
    }

    public interface SingleSelectListener {
        public void onColorSelected(String color);
    }
}
