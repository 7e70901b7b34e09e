/*
 * Draws a heart-rate range chart: a framed grid with dashed guides, a column of y labels on the
 * right, start and end time text below, and one vertical rounded bar per data point spanning the
 * pair's two values. Callers set values with setRange and setTimeRange, then call setData, which
 * triggers the redraw. onLayout derives the chart size that every drawing and touch calculation
 * reads. Touching or dragging picks the bar under the finger by x, stores it in selectedIndex,
 * notifies the TouchSelectListener and redraws with a highlight line. Mode 4 lays out 12 bar slots
 * and any other mode 24, and only modes 1 and 4 draw the time text.
 */
package com.dorlebex.hitfitpro.heartrate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import app.pair.IntPair;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HeartRateChartView extends BaseView {

    public Context context;
    public Paint axisPaint;//坐标轴画笔
    public Paint dashPaint;//虚线
    public Paint dataPaint;
    public Paint labelPaint;//标签画笔
    public Paint timePaint;//时间画笔

    /**
     * These initializers run before any constructor body, so initPaints can already use the
     * colours.
     */
    public int axisColor = getResources().getColor(R.color.theme_text_color5);
    public int lightTextColor = getResources().getColor(R.color.theme_text_color5);
    public int dataColor = getResources().getColor(R.color.heart_data_color);
    public int textColor = getResources().getColor(R.color.theme_text_color2);

    /**
     * Mode 4 gives 12 bar slots and any other value gives 24. setData replaces it.
     */
    public int mode = 4;

    /**
     * Passed through a() in onLayout and subtracted from the height, which leaves the band that
     * drawLabels uses for the time text.
     */
    public int bottomPadding = 30;
    public float offsetX = 0;
    public float offsetY = 0;
    /**
     * Shifts the frame, grid lines, labels and highlight line down.
     */
    public float topOffset = 0;
    //控件尺寸
    public int viewHeight;
    public int viewWidth;
    //图表尺寸
    public int chartHeight;
    /**
     * Set in onLayout and zero until the first layout pass.
     */
    public int chartWidth;
    //图表中心坐标
    public int centerX;
    public int centerY;
    /**
     * Both stay zero until setRange is called, and are read only at the next draw.
     */
    public int maxValue;
    public int minValue;

    /**
     * Each element must be an IntPair. A pair whose first value is 0 is neither drawn nor
     * selectable.
     */
    public List dataPoints = new ArrayList();
    /**
     * Elements must be Integers. Label i is drawn a quarter of viewHeight above label i−1.
     */
    public List yLabels = new ArrayList<>();

    public String startTime = "00:00";
    public String endTime = "23:59";

    public TouchSelectListener callBack;

    /**
     * -1 means no bar is selected; setData resets it to this.
     */
    public int selectedIndex = -1;



    public HeartRateChartView( Context context) {
        super(context);
        initPaints(context);
    }



    public HeartRateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public HeartRateChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Shared by all three constructors. The paints are reused on every draw, so drawData restores
     * any colour it changes on axisPaint.
     */
    private void initPaints(Context context) {
        this.context = context;
        // 坐标轴画笔
        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeWidth(a(1));
        axisPaint.setColor(axisColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(a(1));
        // Dashes are 10 on and 10 off, with the pattern starting 30 into its cycle.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(axisColor);
        dashPaint.setPathEffect(effect);


        // 标签文字画笔
        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(a(13));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        //底部时间画笔
        timePaint = new Paint();
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setAntiAlias(true);
        timePaint.setColor(textColor);
        timePaint.setTextSize(a(13));

        // 数据点画笔
        dataPaint = new Paint();
        dataPaint.setStyle(Paint.Style.FILL);
        dataPaint.setAntiAlias(true);
        dataPaint.setStrokeWidth(a(6));
        dataPaint.setColor(dataColor);
    }

    /**
     * Asks the parent on every event not to intercept, so a scrolling container cannot take over a
     * drag across the bars and onTouchEvent keeps getting the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Keeps the caller's list as given and clears the selection, since old indices may not fit the
     * new list, then redraws. setRange and setTimeRange do not redraw, so call them before this.
     */
    public void setData(List dataPoints, List yLabels, int mode) {
        selectedIndex = -1;
        this.dataPoints = dataPoints;
        this.yLabels = yLabels;
        this.mode = mode;
        invalidate();
    }

    /**
     * 设置图表的数值范围
     *
     * @param maxValue 最大值
     * @param minValue 最小值
     */
    public void setRange(int maxValue, int minValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    public void setTimeRange(String startTime, String endTime){
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws the grid first so the labels and bars paint over it.
        super.onDraw(canvas);
        // 绘制网格线
        drawGrid(canvas);
        // 绘制坐标轴
        drawLabels(canvas);
        // 绘制数据点和线
        drawData(canvas);
    }

    /**
     * 绘制表格
     * @param canvas
     */
    private void drawGrid(Canvas canvas){
        //绘制外框
        canvas.drawRect( a(1), a(1) + a(topOffset), chartWidth, a(topOffset) + chartHeight, axisPaint);
        //分割线
        canvas.drawLine(0.21449275f * chartWidth, a(0) + a(topOffset), 0.21449275f * chartWidth, a(topOffset) + chartHeight, axisPaint);
        // The last divider, at 0.857971 of the width, is also where the dashed lines end and the
        // label strip begins in drawLabels, drawData and onTouchEvent.
        canvas.drawLine(0.4289855f * chartWidth, a(0) + a(topOffset), 0.4289855f * chartWidth, a(topOffset) + chartHeight, axisPaint);
        canvas.drawLine(0.6434783f * chartWidth, a(0) + a(topOffset), 0.6434783f * chartWidth, a(topOffset) + chartHeight, axisPaint);
        canvas.drawLine(0.857971f * chartWidth, a(0) + a(topOffset), 0.857971f * chartWidth, a(topOffset) + chartHeight, axisPaint);
        //虚线
        canvas.drawLine(a(1), a(topOffset) + 0.34166667f * chartHeight, 0.857971f * chartWidth, a(topOffset) +  0.3375f * chartHeight, dashPaint);
        canvas.drawLine(a(1), a(topOffset) + 0.675f * chartHeight, 0.857971f * chartWidth, a(topOffset) +  0.67083335f * chartHeight, dashPaint);
    }

    /**
     * 绘制坐标轴
     * @param canvas
     */
    private void drawLabels(Canvas canvas){
        // Centres the labels in the strip right of the last divider: 0.857971 plus half of
        // 0.14202899 of the width.
        float labelX = chartWidth * 0.857971f + chartWidth * 0.14202899f / 2;
        // The lowest label sits 5% of viewHeight above the chart bottom, and each next label goes
        // viewHeight/4 higher, for example 100 px steps when viewHeight is 400.
        float labelStartY = a(topOffset) + chartHeight - viewHeight * 0.05f;
        for (int i = 0; i < yLabels.size(); i++) {
            canvas.drawText(Integer.toString((int)yLabels.get(i)),labelX,labelStartY - viewHeight * 1 / 4f * i,labelPaint);
        }
        // Height of the band below the chart. The time text baseline is placed at its middle plus
        // a(7).
        float bottomHeight = viewHeight - a(topOffset) - chartHeight;
        float labelEndX = chartWidth * 0.857971f - chartWidth * 0.11594203f;
        for (int i = 0; i < yLabels.size(); i++) {
            canvas.drawText(Integer.toString((int)yLabels.get(i)),labelX,labelStartY - viewHeight * 1 / 4f * i,labelPaint);
        }
        // Only modes 1 and 4 draw the times; other modes leave the band empty.
        if (mode == 1){
            Log.v("YHF_TEST","Height - middleHeight * 1.0f / 2 ="+(viewHeight - bottomHeight * 1.0f / 2) + " height ="+viewHeight);
            canvas.drawText(startTime, a(5),  viewHeight - bottomHeight * 1.0f / 2 + a(7), timePaint);
            canvas.drawText(endTime, labelEndX,  viewHeight - bottomHeight * 1.0f / 2 + a(7), timePaint);
        }else if (mode == 4){
            Log.v("YHF_TEST","Height - middleHeight * 1.0f / 2 ="+(viewHeight - bottomHeight * 1.0f / 2) + " height ="+viewHeight);
            canvas.drawText(startTime, a(5),  viewHeight - bottomHeight * 1.0f / 2 + a(7), timePaint);
            canvas.drawText(endTime, labelEndX,  viewHeight - bottomHeight * 1.0f / 2 + a(7), timePaint);
        }
    }

    /**
     * 绘制数据
     * @param canvas
     */
    private void drawData(Canvas canvas) {
        /* 设置线条两端现状 */
        dataPaint.setStrokeCap(Paint.Cap.ROUND);
        if (mode == 4) {
            // Splits the width left of the last divider into 12 slots of chartWidth·0.017391304
            // and 13 equal gaps. With chartWidth 1000 this gives (857.971 − 208.696) / 13 ≈ 49.94
            // per gap.
            float spaceBetween = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 12) / 13;
            // With no data it returns after the grid and labels are already drawn.
            if (dataPoints == null || dataPoints.size() <= 0) return;
            // Slot i's x is i+1 gaps plus i slot widths plus chartWidth·0.008695652. With
            // chartWidth 1000, slot 0 lands at ≈ 49.94 + 8.70 = 58.64.
            for (int i = 0; i < dataPoints.size(); i++) {
                // Skipped entries keep their slot, so later bars stay at their list index
                // position.
                if ((int)((IntPair) dataPoints.get(i)).getFirst() == 0)continue;
                //开始X
                float startX = spaceBetween * (i + 1) + chartWidth * 0.017391304f * i + chartWidth * 0.008695652f;
                //开始Y
                float startY = chartHeight - ((int)((IntPair) dataPoints.get(i)).getSecond() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                // Values map linearly from minValue..maxValue to chartHeight..0. For min 40, max
                // 200, chartHeight 300 and the pair (120, 80): startY = 300 − 40/160·300 = 225 and
                // endY = 300 − 80/160·300 = 150.
                float endY = chartHeight - ((int)((IntPair) dataPoints.get(i)).getFirst() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                /* 绘制选中点标识线 */
                if (selectedIndex == i) {
                    // axisPaint is shared with drawGrid, so the highlight colour is set only for
                    // this line and reset right after; otherwise the next frame's grid would use
                    // it.
                    axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawLine(startX, a(1) + a(topOffset), startX, a(topOffset) + chartHeight, axisPaint);
                    axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                }
                // Round caps extend each bar by half the stroke width beyond both ends.
                canvas.drawLine(startX, startY, startX, endY, dataPaint);
            }
        } else {
            // Same layout as mode 4, but with 24 slots and 25 gaps.
            float spaceBetween = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;
            if (dataPoints == null || dataPoints.size() <= 0) return;
            for (int i = 0; i < dataPoints.size(); i++) {
                if ((int)((IntPair) dataPoints.get(i)).getFirst() == 0)continue;
                //开始X
                float startX = spaceBetween * (i + 1) + chartWidth * 0.017391304f * i + chartWidth * 0.008695652f;
                //开始Y
                float startY = chartHeight - ((int)((IntPair) dataPoints.get(i)).getSecond() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                float endY = chartHeight - ((int)((IntPair) dataPoints.get(i)).getFirst() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                /* 绘制选中点标识线 */
                if (selectedIndex == i) {
                    axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawLine(startX, a(1) + a(topOffset), startX, a(topOffset) + chartHeight, axisPaint);
                    axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                }
                canvas.drawLine(startX, startY, startX, endY, dataPaint);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Trims a(2) from each dimension, and the bottom padding and top offset from the height.
        // viewHeight keeps the lower band that chartHeight excludes.
        chartHeight = getMeasuredHeight() - a(2) - a(bottomPadding) - a(topOffset);
        chartWidth = getMeasuredWidth() - a(2);
        viewWidth = getMeasuredWidth() - a(2);
        viewHeight = getMeasuredHeight() - a(2);
        centerX = chartWidth / 2 + a(1);
        centerY = chartHeight / 2 + a(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    /**
     * Maps touch x to a slot by dividing it by one gap plus one slot width and truncating. With
     * chartWidth 1000 in mode 4 the step is ≈ 67.33, so x = 200 gives index 2. A selection is
     * taken only when the index is new, inside the list and has a nonzero first value. UP and
     * CANCEL change nothing, so the selection outlasts the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 根据触摸位置计算选中的柱子索引
                if (mode == 4) {
                    float spaceBetween = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 12) / 13;
                    int touchIndex = (int) (event.getX() / (spaceBetween + chartWidth * 0.017391304f));
                    if (touchIndex >= 0 && touchIndex != selectedIndex && touchIndex < dataPoints.size()) {
                        if ((int)((IntPair) dataPoints.get(touchIndex)).getFirst() != 0){
                            selectedIndex = touchIndex;
                            if (callBack != null){
                                callBack.onCallBack(touchIndex);
                            }
                            invalidate();
                        }
                    }
                }else {
                    float spaceBetween = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;
                    int touchIndex = (int) (event.getX() / (spaceBetween + chartWidth * 0.017391304f));
                    if (touchIndex >= 0 && touchIndex != selectedIndex && touchIndex < dataPoints.size()) {
                        if ((int)((IntPair) dataPoints.get(touchIndex)).getFirst() != 0){
                            selectedIndex = touchIndex;
                            if (callBack != null){
                                callBack.onCallBack(touchIndex);
                            }
                            invalidate();
                        }
                    }
                }
                break;
        }
        // Returning true makes this view receive the rest of the gesture's MOVE events.
        return true;
    }

    /**
     * Only one listener is kept; a later call replaces it and null stops notifications.
     */
    public void setOnTouchSelectCallBack(TouchSelectListener callBack){
        this.callBack = callBack;
    }

    /**
     * Gets the setData list index of each newly selected bar. It is not called again while the
     * finger stays on the same bar.
     */
    public interface TouchSelectListener{
        void onCallBack(int index);
    }
}
