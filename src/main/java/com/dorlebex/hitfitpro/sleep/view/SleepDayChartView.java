/*
 * Draws one night's sleep as coloured bars over a time window and lets a finger drag across them
 * to pick one. setTimeRange sets the window in minutes of the day, along with its two end labels,
 * and setDataList supplies the SleepSegment list. minuteOffset turns each segment's start and end
 * into positions, wrapping past midnight. Touch events store the finger's x and trigger a redraw.
 * onDraw then marks the segment under that x, shows its time span above the chart and reports its
 * index through DayChartCallback.
 */
package com.dorlebex.hitfitpro.sleep.view;

import app.util.DateUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;
import java.util.List;

import app.sleep.model.SleepSegment;

import skin.support.content.res.SkinCompatResources;

public class SleepDayChartView extends View {


    public Paint paint;
    public Context context;
    public float topMargin;
    public float bottomMargin;
    public float leftMargin;
    public float rightMargin;
    public float viewWidth;
    public float viewHeight;
    public String startText = "";
    public String endText = "";
    public List<SleepSegment> dataList = new ArrayList<>();
    public int startMinute = 0;
    /**
     * The defaults give a 390-minute window starting at minute 0; setTimeRange replaces both
     * values.
     */
    public int endMinute = 390;
    public DayChartCallback callback;
    /**
     * Set and cleared by touch events, but onDraw does not read it; the selection depends only on
     * touchX.
     */
    public boolean touching;
    /**
     * Keeps its last value after the finger lifts, so the marked segment stays marked on later
     * redraws.
     */
    public float touchX;
    public Typeface regularTypeface;
    public Typeface semiboldTypeface;

    public SleepDayChartView(Context context) {
        super(context);
        init(context);
    }

    public SleepDayChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SleepDayChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setCallBack(DayChartCallback callback) {
        this.callback = callback;
    }

    public List<SleepSegment> getDataList(){
        return dataList;
    }
    public void setTimeRange(int startMinute, int endMinute) {
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        startText = DateUtils.formatHhMm(startMinute);
        endText = DateUtils.formatHhMm(endMinute);
        invalidate();
    }

    public void setDataList(List<SleepSegment> dataList) {
        this.dataList = dataList;
    }

    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        topMargin = dpToPx(25);
        bottomMargin = dpToPx(22);
        leftMargin = dpToPx(15);
        rightMargin = dpToPx(15);
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
        semiboldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
    }


    /**
     * Counts minutes from startMinute to targetMinute, adding a day when the target is earlier.
     * With start 1380 (23:00), a target of 30 gives -1350 + 1440 = 90.
     */
    public final int minuteOffset(int targetMinute, int startMinute){
        int offset = targetMinute - startMinute;
        if(offset < 0){
            offset += 24*60;
        }
        return offset;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops scrolling parents from intercepting, so horizontal drags stay with the chart.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN){
            touching = true;
            touchX = event.getX();
            invalidate();
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            touching = false;
            invalidate();

        }

        // Consuming every event keeps the following MOVE and UP events coming to this view after
        // ACTION_DOWN.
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
        // Nothing is drawn, not even the time labels, until there is at least one segment.
        if(dataList == null || dataList.size() <= 0){
            return;
        }
        paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_light_color));



        RectF rectf = new RectF();
        // A rounded band filling the lower 73% of the plot area; light segments are drawn inside
        // it, while deep and awake segments span the full plot height.
        rectf.top = topMargin + (viewHeight-topMargin-bottomMargin)*0.27f;
        rectf.bottom = viewHeight - bottomMargin;
        rectf.left = leftMargin;
        rectf.right = viewWidth - rightMargin;
        canvas.drawRoundRect(rectf,dpToPx(15),dpToPx(15),paint);



        //draw time segments
        int totalMinute = endMinute - startMinute+(startMinute>endMinute?24*60:0);
        int gap = dpToPx(15);
        // Pixels per minute across the width left after both margins and a 15dp inset on each
        // side.
        float minWidth = (viewWidth - leftMargin - rightMargin - gap*2)/(float)totalMinute;
        for(int i =0;i<dataList.size();i++) {
            SleepSegment segment = dataList.get(i);
            float segLeft = minuteOffset(segment.getStartMinute(), startMinute) * minWidth + leftMargin+gap;
            float segRight = minuteOffset(segment.getEndMinute(), startMinute) * minWidth + leftMargin+gap;

            Rect rect = new Rect();
            // The touch must lie strictly inside the bar; a touch exactly on an edge selects
            // nothing.
            if(segLeft<touchX&&segRight>touchX){
                Path path = new Path();
                //画上三角形
                float centerX = (segLeft+segRight)/2;
                // Draws a small downward-pointing triangle above the plot, centred on the selected
                // bar, spanning 4dp to 9dp above topMargin.
                path.moveTo(centerX, topMargin-dpToPx(4));
                path.lineTo(centerX-dpToPx(5), topMargin-dpToPx(9));
                path.lineTo(centerX+dpToPx(5), topMargin-dpToPx(9));
                path.lineTo(centerX, topMargin-dpToPx(4));
                paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                canvas.drawPath(path, paint);

                paint.setTypeface(semiboldTypeface);
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                // Formats the segment's start and end with DateUtils.formatMinSec and centres the
                // text horizontally just above the triangle.
                String text = DateUtils.formatMinSec(dataList.get(i).getStartMinute())+" - " + DateUtils.formatMinSec(dataList.get(i).getEndMinute());
                Rect bounds = new Rect();
                paint.getTextBounds(text,0,text.length(), bounds);
                canvas.drawText(text,viewWidth/2-bounds.width()/2,topMargin-dpToPx(10),paint);

                if(callback != null){
                    // Runs on every redraw in which touchX lies inside this segment, so the
                    // listener may receive the same index repeatedly.
                    callback.onSegmentSelected(i);
                }
            }
            // Type 2 uses the deep colour and type 0 the awake colour, both over the full plot
            // height; any other type uses the light colour within the band.
            if(segment.getType() == 2){
                paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_deep_color));
                rect.left = (int)segLeft;
                rect.top = (int)topMargin;
                rect.right = (int)segRight;
                rect.bottom = (int)(viewHeight-bottomMargin);
                canvas.drawRect(rect,paint);
            }

            else if(segment.getType() == 0){
                paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_awake_color));
                rect.left = (int)segLeft;
                rect.top = (int)topMargin;
                rect.right = (int)segRight;
                rect.bottom = (int)(viewHeight-bottomMargin);
                canvas.drawRect(rect,paint);
            }
            else{
                paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_light_color));
                rect.left = (int)segLeft;
                rect.top = (int)rectf.top;
                rect.right = (int)segRight;
                rect.bottom = (int)rectf.bottom;
                canvas.drawRect(rect,paint);
            }

        }

        //draw bottom text
        paint.setTypeface(regularTypeface);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setTextSize(dpToPx(13));
        Rect textRect = new Rect();
        paint.getTextBounds(startText, 0, startText.length(), textRect);
        canvas.drawText(startText, leftMargin+dpToPx(15), viewHeight - (bottomMargin - textRect.height()) / 2f, paint);
        Rect endTextRect = new Rect();
        paint.getTextBounds(endText, 0, endText.length(), endTextRect);
        canvas.drawText(endText, viewWidth - rightMargin-dpToPx(15) - textRect.width(), viewHeight - (bottomMargin - endTextRect.height()) / 2f, paint);


    }


    //**************************callBack**************************
    public interface DayChartCallback{
        void onSegmentSelected(int index);
    }
}
