/*
 * Draws a rounded horizontal progress bar: a full-width track in a theme color, a filled part in
 * barColor sized by percent, and a bold label inside near the left end. setData stores the label,
 * sub-label and percent and then redraws. setPaintBarColor only stores the color, which onDraw
 * applies on the next draw. The measured width and height serve as the bar's full size, and a
 * corner radius of half the height gives pill-shaped ends.
 */
package com.dorlebex.hitfitpro.sport.view;

import app.util.FormatUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import app.ui.DisplayUtil;

public class SportBaseBarView extends View {
    public Paint basePaint;
    public Paint fillPaint;
    /**
     * The fill color is 0 until setPaintBarColor sets it. init copies it to fillPaint before any
     * setter can run, so onDraw re-applies it on every draw.
     */
    public int barColor;
    public String label;
    public int width;
    public int height;
    public int minWidth;
    public int percent;
    public Context context;
    public String subLabel;
    public int textSize;
    public int textColor;
    public SportBaseBarView(Context context) {
        super(context);
        init(context);
    }

    public SportBaseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportBaseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        this.context = context;
        // Lower bound for the filled part, so even 0 percent shows a small rounded cap.
        minWidth = DisplayUtil.dp2px(20,context);
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        textSize= DisplayUtil.sp2px(11,context);
        // Label text size and color are fixed here at construction and reused by both label blocks
        // in onDraw.
        textColor = context.getResources().getColor(R.color.theme_text_color6);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(barColor);
    }

    public int getPaintBarColor() {
        return barColor;
    }

    public void setPaintBarColor(int paintBarColor) {
        this.barColor = paintBarColor;
    }

    public void setData(String label,String subLabel,int percent){
        this.label =label;
        this.subLabel =subLabel;
        this.percent =percent;
        invalidate();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        basePaint.setColor(context.getResources().getColor(R.color.theme_text_color5));
        RectF rectF = new RectF(0,0,width,height);
        // The track is drawn first so the fill paints over it. height/2 is integer division; for
        // example, a height of 25 gives a radius of 12.
        canvas.drawRoundRect(rectF,height/2,height/2,basePaint);
        fillPaint.setColor(barColor);
        // Filled part is never shorter than minWidth and never wider than the view
        float curWidth = width * percent/100f;
        // Worked: with width 300 px and minWidth 40 px, percent 5 gives 15 px, which is raised to
        // 40; percent 50 gives 150; percent 120 gives 360, which is capped at 300.
        if(curWidth>minWidth){
            if(percent<100){
                curWidth = width * percent/100f;
            }else {
                curWidth = width;
            }
        }else {
            curWidth = minWidth;
        }
        rectF = new RectF(0,0,curWidth,height);
        canvas.drawRoundRect(rectF,height/2,height/2,fillPaint);
        if(!FormatUtils.isBlank(label)){
            basePaint.setColor(textColor);
            basePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            basePaint.setTextSize(textSize);
            Rect textBounds = new Rect();

            basePaint.getTextBounds(label,0,label.length(),textBounds);

            Paint.FontMetrics fm = basePaint.getFontMetrics();
            float fontTotalHeight = fm.descent;
            // The baseline starts 5 dp in. y = height - (height - textHeight)/2 roughly centres
            // the text bounds vertically; for example, height 30 and text height 12 give a
            // baseline at 21.
            canvas.drawText(label,DisplayUtil.dp2px(5,context),height-(height-textBounds.height())/2.0f,basePaint);
        }
        // The sub-label is given the same bold size and color as the label and measured here.
        if(subLabel!= null && !FormatUtils.isBlank(subLabel)) {
            basePaint.setColor(textColor);
            basePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            basePaint.setTextSize(textSize);
            Rect textBounds = new Rect();
            basePaint.getTextBounds(subLabel, 0, subLabel.length(), textBounds);
            Paint.FontMetrics fm = basePaint.getFontMetrics();
            float fontTotalHeight = fm.descent;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for onDraw, which uses them as the bar's full size.
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }
}
