/*
 * Plots heart-rate ranges during sleep as vertical bars against a heart-rate axis, with three y
 * labels and start and end time labels. setHeartRateRange sets the axis bounds and labels,
 * setTimeRange sets the time labels, and setDataList supplies the SleepHeartRange list.
 * onTouchEvent turns the finger's x into selectedIndex, and onDraw highlights that column and
 * reports its two rates through HeartChartCallback. Touch handling and drawing compute column
 * spacing with the same formula, so both must change together.
 */
package com.dorlebex.hitfitpro.sleep.view;

import app.util.DateUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;
import java.util.List;

import app.sleep.model.SleepHeartRange;

import skin.support.content.res.SkinCompatResources;

/**
 * Each SleepHeartRange is drawn as a vertical bar from its start rate to its end rate in its own
 * column. Touching picks the nearest column.
 */
public class SleepHeartChartView extends View {


    public Paint paint;
    public Context context;
    public float topMargin;
    public float bottomMargin;
    public float leftMargin;
    public float rightMargin;
    public float viewWidth;
    public float viewHeight;
    /**
     * Default axis labels, overwritten in place by setHeartRateRange.
     */
    public String[] yLabels = {"55","96","128"};
    public String startText = "";
    public String endText = "";
    public List<SleepHeartRange> dataList = new ArrayList<>();
    public int startMinute = 0;
    public int endMinute = 390;

    /**
     * Axis bounds: a rate equal to minHeartRate sits on the bottom edge of the plot and a rate
     * equal to maxHeartRate sits on the top edge.
     */
    public int minHeartRate = 30;
    public int maxHeartRate = 220;
    public HeartChartCallback callback;
    /**
     * -1 means no column is selected; an index past the last column also highlights nothing.
     */
    public int selectedIndex = -1;

    public SleepHeartChartView(Context context) {
        super(context);
        init(context);
    }

    public SleepHeartChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SleepHeartChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCallBack(HeartChartCallback callback) {
        this.callback = callback;
    }

    public void setHeartRateRange(int min, int max){
        this.minHeartRate = min;
        this.maxHeartRate = max;
        // The labels mark the bottom, middle and top of the axis; the middle uses integer
        // division, so 40 and 125 give 82.
        this.yLabels[0] = String.valueOf(min);
        this.yLabels[1] = String.valueOf((min+max)/2);
        this.yLabels[2] = String.valueOf(max);
        invalidate();
    }

    public List<SleepHeartRange> getDataList(){
        return dataList;
    }
    public void setTimeRange(int startMinute, int endMinute) {
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        startText = DateUtils.formatHhMm(startMinute);
        endText = DateUtils.formatHhMm(endMinute);
        invalidate();
    }

    public void setDataList(List<SleepHeartRange> dataList) {
        this.dataList = dataList;
    }

    public int dpToPx(float dp) {
        float density= context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        topMargin = dpToPx(15);
        bottomMargin = dpToPx(22);
        leftMargin = dpToPx(15);
        rightMargin = dpToPx(15);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Puts a floor of 3 on the spacing divisor, so lists of up to four ranges are spaced as if
     * there were four columns. For example, two ranges over 120px of usable width sit 40px apart.
     */
    public final float atLeastThree(int target){
        if(target > 3){
            return target;
        }return 3;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN ||event.getAction() == MotionEvent.ACTION_MOVE){
            // The first column sits 39dp right of the left margin to leave room for the y labels;
            // with at least four ranges, the last column lands 30dp before the right margin.
            float leftValueLineLeft = leftMargin + dpToPx(39);
            float pointGap = (viewWidth - rightMargin - leftValueLineLeft - dpToPx(30)) / atLeastThree(dataList.size()-1);
            float x = event.getX();
            // Touches outside the panel's horizontal bounds leave the selection unchanged.
            if(x > leftMargin&&x<viewWidth - rightMargin){
                if(x < leftValueLineLeft){
                    selectedIndex = 0;
                }else{
                    // Rounds to the nearest column by counting half gaps. With a 40px gap, 50px
                    // past the first column gives 2 half gaps and index (2+1)/2 = 1, while 65px
                    // gives 3 half gaps and index 2.
                    selectedIndex =  ((int)((x-leftValueLineLeft)/(pointGap / 2f))+1)/2;
                }


                invalidate();
            }

        }

        // Consuming every event keeps MOVE events arriving after ACTION_DOWN; lifting the finger
        // does not clear the selection.
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw bg
        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_bg_color));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dpToPx(1));
        RectF rectf = new RectF();
        rectf.top = topMargin;
        rectf.bottom = viewHeight-bottomMargin;
        rectf.left = leftMargin;
        rectf.right = viewWidth - rightMargin;
        // Fills the panel with the background colour, then outlines the same rounded rectangle in
        // STROKE style.
        canvas.drawRoundRect(rectf, dpToPx(10),dpToPx(10), paint);

        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color5));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectf, dpToPx(10),dpToPx(10), paint);

        //draw line
        float leftValueLineLeft = leftMargin + dpToPx(39);
        float valueLineHeight = viewHeight - bottomMargin - topMargin;
        float valueRange = maxHeartRate - minHeartRate;
        // Pixels per beat; y is the bottom edge minus (rate - minHeartRate) * scaleY, so with the
        // range 30 to 220 over 190px, one beat is 1px.
        float scaleY = valueLineHeight / valueRange;
        float pointGap = (viewWidth - rightMargin - leftValueLineLeft - dpToPx(30)) / atLeastThree(dataList.size()-1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for(int i=0;i<dataList.size();i++){
            // The thin selection line is drawn before the bar, so the bar paints over it.
            if(selectedIndex == i){
                paint.setStrokeWidth(dpToPx(1));
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                canvas.drawLine(leftValueLineLeft+(pointGap*i), topMargin, leftValueLineLeft+(pointGap*i), viewHeight - bottomMargin, paint);
                if(callback != null){
                    // Runs on every redraw while a column is selected, passing the end rate first
                    // and the start rate second.
                    callback.onHeartRateSelected(dataList.get(selectedIndex).getEndRate(), dataList.get(selectedIndex).getStartRate());
                }
            }

            // Round caps on a 6dp stroke make each bar a rounded pill running from the start
            // rate's y to the end rate's y.
            paint.setStrokeWidth(dpToPx(6));
            paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_heart_color));
            SleepHeartRange segment = dataList.get(i);
            float startY = viewHeight - bottomMargin - (segment.getStartRate() - minHeartRate) * scaleY;
            float endY = viewHeight - bottomMargin - (segment.getEndRate() - minHeartRate) * scaleY;
            canvas.drawLine(leftValueLineLeft+(pointGap*i), startY, leftValueLineLeft+(pointGap*i), endY, paint);
        }

        //draw y text and bottom text
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setTextSize(dpToPx(13));
        paint.setStrokeWidth(dpToPx(0));
        paint.setStyle(Paint.Style.FILL);
        Rect textRect = new Rect();
        paint.getTextBounds(yLabels[2], 0, yLabels[2].length(), textRect);
        canvas.drawText(yLabels[2], leftMargin + dpToPx(8), topMargin + dpToPx(10) + textRect.height(), paint);

        textRect = new Rect();
        paint.getTextBounds(yLabels[1], 0, yLabels[1].length(), textRect);
        canvas.drawText(yLabels[1], leftMargin + dpToPx(8), topMargin + (viewHeight-topMargin-bottomMargin)/2f + textRect.height()/2f, paint);

        // Placed 10dp above the plot's bottom edge without measuring the text.
        canvas.drawText(yLabels[0], leftMargin + dpToPx(8), viewHeight - bottomMargin - dpToPx(10), paint);

        textRect = new Rect();
        paint.getTextBounds(startText, 0, startText.length(), textRect);
        canvas.drawText(startText, leftMargin+dpToPx(15), viewHeight - (bottomMargin - textRect.height()) / 2f, paint);
        Rect endTextRect = new Rect();
        paint.getTextBounds(endText, 0, endText.length(), endTextRect);
        canvas.drawText(endText, viewWidth - rightMargin-dpToPx(15) - textRect.width(), viewHeight - (bottomMargin - endTextRect.height()) / 2f, paint);


    }


    //**************************callBack**************************
    public interface HeartChartCallback{
        void onHeartRateSelected(int endRate,int startRate);
    }
}
