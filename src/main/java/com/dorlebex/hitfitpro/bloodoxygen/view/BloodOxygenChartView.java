/*
 * Draws a blood-oxygen range chart and lets the user select one entry by touching or dragging
 * across it. Each IntSize in datas holds two readings, height and width, drawn as a vertical bar
 * between their mapped y positions, and entries whose width is zero are skipped by drawing and by
 * touch selection. onLayout sizes the plot area, and onDraw then paints the grid, the axis labels
 * and the data in that order, so the selection line lands on top of the grid. chartType 1 uses
 * narrow evenly spaced slots with threshold coloring, while any other value uses wide columns and
 * joins the width ends with a line. Touches turn x back into an index using the same pitch
 * drawData uses, store it in selectedIndex, and report it through OnTouchSelectCallBack.
 */
package com.dorlebex.hitfitpro.bloodoxygen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

import java.util.ArrayList;
import java.util.List;

import app.measure.FloatSize;
import app.measure.IntSize;

import skin.support.content.res.SkinCompatResources;

public class BloodOxygenChartView extends BaseView {
    public Paint gridPaint;
    public Paint dashPaint;
    public Paint textPaint;

    /**
     * Field initializers run after the super constructor, so these resource colors are ready
     * before initPaints reads them.
     */
    public int axisColor = getResources().getColor(R.color.theme_text_color5);
    public int labelColor = getResources().getColor(R.color.theme_text_color5);
    public int normalColor = getResources().getColor(R.color.blood_value_color);
    public int alarmColor = getResources().getColor(R.color.blood_alarm_color);

    public int textColor = getResources().getColor(R.color.theme_text_color2);
    public Paint valuePaint;
    public Paint alarmPaint;
    public Paint connectPaint;

    // 底部标签区域高度
    public int bottomMargin = 30;
    public float offsetT = 0;
    public float offsetU = 0;

    /**
     * Every vertical position in the drawing code is offset by dp(topMargin), so the grid, bars
     * and labels move together when it changes.
     */
    public float topMargin = 0;

    // 坐标轴范围
    public int initialMax = 100;
    /**
     * maxValue and minValue map readings onto the chart height. With the defaults, 85 sits on the
     * bottom edge and 100 on the top.
     */
    public int maxValue = initialMax;
    public int minValue = 85;
    /**
     * In the daily layout, a height reading above this value gets the normal color. At 90 or below
     * it gets the alarm color, so 90 is drawn in alarm color and 91 in normal color.
     */
    public int alarmThreshold = 90;
    public int chartWidth;
    public int chartHeight;
    public int centerX;
    public int centerY;

    public int measuredWidth;
    public int measuredHeight;
    public int chartType = 1;
    /**
     * setDatas replaces this list by reference. An entry with width 0 is treated as having no
     * value.
     */
    public List<IntSize> datas = new ArrayList<>();
    /**
     * Rebuilt on every weekly draw to hold the x and width-end y of each drawn entry, which are
     * then joined by lines.
     */
    public List<FloatSize> points = new ArrayList<>();

    public List<String> labels = new ArrayList<>();

    /**
     * -1 means nothing is selected. setDatas resets it so an old index never highlights an entry
     * in a new list.
     */
    public int selectedIndex = -1;

    public Context context;

    public OnTouchSelectCallBack selectCallBack;

    /**
     * The callback fires only when a touch lands on a different non-empty entry, not on every move
     * event.
     */
    public void setOnTouchSelectCallBack(OnTouchSelectCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
    }

    public interface OnTouchSelectCallBack {
        public void onCallBack(int index);
    }

    public BloodOxygenChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BloodOxygenChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public BloodOxygenChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Called by every constructor. It keeps the context for the SkinCompatResources color lookups
     * that drawData makes on each frame.
     */
    public final void initPaints(Context context) {
        this.context = context;
        // 坐标轴
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dp(1));
        gridPaint.setColor(axisColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dp(1));
        // Dashes are 10 on and 10 off, and the phase of 30 shifts where the pattern starts along
        // each guide line.
        DashPathEffect dashPathEffect = new DashPathEffect(
                new float[]{10, 10}, // 虚线长度和间隔
                30); // 偏移量
        dashPaint.setColor(axisColor);
        dashPaint.setPathEffect(dashPathEffect);

        // 标签文字
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dp(13));
        // Center alignment makes each drawText x the middle of the text, which the label and
        // weekday positions rely on.
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 正常值柱子
        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        // Bars take their thickness and rounded ends from this stroke width and cap.
        valuePaint.setStrokeWidth(dp(6));
        valuePaint.setColor(normalColor);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);

        alarmPaint = new Paint();
        alarmPaint.setStyle(Paint.Style.FILL);
        alarmPaint.setAntiAlias(true);
        alarmPaint.setColor(alarmColor);

        // No stroke width is set here, so the weekly connecting lines use the Paint default width.
        connectPaint = new Paint();
        connectPaint.setStyle(Paint.Style.FILL);
        connectPaint.setAntiAlias(true);
        connectPaint.setColor(normalColor);
    }

    /**
     * Takes effect on the next draw, since nothing is invalidated here. max must differ from min
     * because drawData divides by max - min.
     */
    public void setRange(int max, int min){
        this.maxValue = max;
        this.minValue = min;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawAxisLabels(canvas);
        drawData(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Removes dp(2) for the border plus the bottom label band and the top margin. For example,
        // a measured height of 300 with dp(30) = 30, a topMargin of 0 and dp(2) = 2 gives a
        // chartHeight of 268.
        chartHeight = getMeasuredHeight() - dp(2) - dp(bottomMargin) - dp(topMargin);
        chartWidth = getMeasuredWidth() - dp(2);
        measuredWidth = getMeasuredWidth() - dp(2);
        measuredHeight = getMeasuredHeight() - dp(2);

        centerX = chartWidth / 2 + dp(1);
        centerY = chartHeight / 2 + dp(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Re-stores the size the superclass measured, so the view keeps the default measurement
        // unchanged.
        int finalWidth = getMeasuredWidth();
        int finalHeight = getMeasuredHeight();

        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 通知父布局不要拦截事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    // 重写 onTouchEvent 方法
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("YHF_TEST", "onTouchEvent");
        int s = event.getAction();
        // Only down and move change the selection. Every action is still consumed by the return
        // true below.
        if (s == MotionEvent.ACTION_DOWN || s == MotionEvent.ACTION_MOVE) {
            int index;
            if (chartType == 1) {
                // Same slot math as drawData. With chartWidth 345, offset = 296 - 6 * 24 = 152, so
                // each slot pitch is 152 / 25 + 6 = 12.08, and a touch at x = 9.08 (slot 0's bar)
                // gives index 0.
                float offset = (float) chartWidth * 0.857971f - (float) chartWidth * 0.017391304f * 24f;
                index = (int) ((float) event.getX() / ((float) ( offset / (25f) ) + (float) chartWidth * 0.017391304f ));

                // Rejects indexes past the list, repeats of the current selection, and empty
                // entries, so the callback and redraw happen only on a real change.
                if (index >= 0
                        && (index != selectedIndex)
                        && index < datas.size()
                        && datas.get(index).getWidth() != 0) {
                    selectedIndex = index;

                    if (selectCallBack != null) {
                        selectCallBack.onCallBack(index);
                    }
                    invalidate();
                }
            } else {
                // Weekly slot pitch: one grid column, 40/345 of the width, the step drawData uses.
                index = (int) ((float) event.getX() / ((float) chartWidth * 0.11594203f));

                if (index >= 0
                        && (index != selectedIndex)
                        && index < datas.size()
                        && datas.get(index).getWidth() != 0) {
                    selectedIndex = index;
                    if (selectCallBack != null) {
                        selectCallBack.onCallBack(index);
                    }
                    invalidate();
                }
            }
        }
        // Returning true keeps receiving the rest of the gesture, so dragging keeps updating the
        // selection.
        return true;
    }

    /**
     * The border runs from dp(1) to chartWidth. The vertical and dashed lines depend on chartType,
     * and any type other than 1 or 2 gets only the border.
     */
    public final void drawGrid(Canvas canvas) {
        canvas.drawRect(dp(1), dp(topMargin) + dp(1),
                chartWidth,
                chartHeight + dp(topMargin), gridPaint);

        if (chartType == 1) {
            canvas.drawRect(dp(1), dp(topMargin) + dp(1),
                    chartWidth,
                    chartHeight + dp(topMargin), gridPaint);

            // The four daily dividers sit at fixed fractions of the width. The last one, at
            // 0.857971, also bounds the dashed guides and the "23:59" label math.
            canvas.drawLine((float) chartWidth * 0.21449275f,
                    dp(topMargin) + dp(0),
                    (float) chartWidth * 0.21449275f,
                    chartHeight + dp(topMargin), gridPaint);

            canvas.drawLine((float) chartWidth * 0.4289855f,
                    dp(topMargin) + dp(0),
                    (float) chartWidth * 0.4289855f,
                    chartHeight + dp(topMargin), gridPaint);

            canvas.drawLine((float) chartWidth * 0.6434783f,
                    dp(topMargin) + dp(0),
                    (float) chartWidth * 0.6434783f,
                    chartHeight + dp(topMargin), gridPaint);

            canvas.drawLine((float) chartWidth * 0.857971f,
                    dp(topMargin) + dp(0),
                    (float) chartWidth * 0.857971f,
                    chartHeight + dp(topMargin), gridPaint);

            // Two dashed guides cross the data area at about 34% and 67% of the chart height.
            canvas.drawLine(dp(1),
                    dp(topMargin) + (float) chartHeight * 0.34166667f,
                    (float) chartWidth * 0.857971f,
                    dp(topMargin) + (float) chartHeight * 0.3375f,
                    dashPaint);

            canvas.drawLine(dp(1),
                    dp(topMargin) + (float) chartHeight * 0.675f,
                    (float) chartWidth * 0.857971f,
                    dp(topMargin) + (float) chartHeight * 0.67083335f,
                    dashPaint);
        } else if (chartType == 2) {
            canvas.drawRect(dp(1), dp(topMargin) + dp(1),
                    chartWidth,
                    chartHeight + dp(topMargin), gridPaint);

            // Seven dividers at (i + 1) * 40/345 of the width. With chartWidth 345, they fall at x
            // = 40, 80, up to 280.
            for (int i = 0; i < 7; i++) {
                float offset = (float) (i + 1) * 40f * 1f / 345f;
                canvas.drawLine(offset * (float) chartWidth,
                        dp(topMargin) + dp(0),
                        offset * (float) chartWidth,
                        chartHeight + dp(topMargin), gridPaint);
            }

            canvas.drawLine(dp(1),
                    dp(topMargin) + (float) chartHeight * 0.34166667f,
                    (float) chartWidth * 0.8115942f,
                    dp(topMargin) + (float) chartHeight * 0.3375f,
                    dashPaint);

            canvas.drawLine(dp(1),
                    dp(topMargin) + (float) chartHeight * 0.675f,
                    (float) chartWidth * 0.8115942f,
                    dp(topMargin) + (float) chartHeight * 0.67083335f,
                    dashPaint);
        }
    }

    /**
     * Maps each non-empty entry to a vertical bar. Its height reading sets startY and its width
     * reading sets stopY, measured down from the top of the chart area.
     */
    public final void drawData(Canvas canvas) {

        if (chartType == 1) {

            // Space left for the 25 gaps after removing 24 bar-sized steps from the daily area.
            // With chartWidth 345, this is 152, so value = 6.08.
            float offset = (float) chartWidth * 0.857971f - (float) chartWidth * 0.017391304f * 24f;
            float value = offset / (24f + 1f);

            if (datas != null && datas.size() > 0) {
                for (int j = 0; j < datas.size(); j++) {
                    if (datas.get(j).getWidth() != 0) {
                        // With chartWidth 345, entry j sits at 3 + 6.08 * (j + 1) + 6 * j, so j =
                        // 0 is at 9.08 and j = 1 is at 21.16, a pitch of 12.08, which matches the
                        // touch mapping.
                        float startX
                                = (float) chartWidth * 0.008695652f
                                + ((float) (j + 1) * value + (float) chartWidth * 0.017391304f * j);
                        // Linear mapping of the reading into the chart height. With min 85, max
                        // 100 and chartHeight 240, a reading of 95 gives 240 - 10/15 * 240 = 80.
                        float startY
                                = (float) chartHeight
                                - (float) (datas.get(j).getHeight() - minValue)
                                / (float) (maxValue - minValue) * (float) chartHeight;
                        float stopY = (float) chartHeight
                                - (float) (datas.get(j).getWidth() - minValue)
                                / (float) (maxValue - minValue) * (float) chartHeight;

                        // 判断是不是选中
                        if (selectedIndex == j) {
                            //选中竖线
                            gridPaint.setColor(SkinCompatResources.getColor(
                                    context, R.color.theme_text_color));
                            // gridPaint is shared with drawGrid, so the highlight color is set
                            // only for this line and restored right after. Otherwise the next
                            // frame's grid would take the highlight color.
                            canvas.drawLine(startX, dp(topMargin) + dp(1),
                                    startX, dp(topMargin) + chartHeight, gridPaint);
                            gridPaint.setColor(SkinCompatResources.getColor(
                                    context, R.color.theme_text_color5));
                        }

                        // The color is chosen from the height reading only, regardless of the
                        // width reading.
                        if (datas.get(j).getHeight() > alarmThreshold) {
                            valuePaint.setColor(SkinCompatResources.getColor(
                                    context, R.color.blood_value_color));
                        } else {
                            valuePaint.setColor(SkinCompatResources.getColor(
                                    context, R.color.blood_alarm_color));
                        }
                        // When both readings are equal the bar would have zero length, so a dot of
                        // radius dp(3) is drawn instead.
                        if (startY == stopY) {
                            canvas.drawCircle(startX, (startY + stopY) / 2, dp(3), valuePaint);
                        } else {
                            canvas.drawLine(startX, startY, startX, stopY, valuePaint);
                        }
                    }
                }
            }
        } else {
            // Cleared first so points from the previous frame are not joined again.
            points.clear();
            float value = (float) chartWidth * 0.11594203f;

            if (datas != null && datas.size() > 0) {
                for (int j = 0; j < datas.size(); j++) {
                    if (datas.get(j).getWidth() != 0) {
                        // With chartWidth 345, the step is 40 and the start is 20, so entry j
                        // lands at 40j + 20, the middle of weekday column j.
                        float startX
                                = (float) chartWidth * 0.057971016f
                                + value * j;
                        float startY
                                = (float) chartHeight
                                - (float) (datas.get(j).getHeight() - minValue)
                                / (float) (maxValue - minValue) * (float) chartHeight;
                        float stopY = (float) chartHeight
                                - (float) (datas.get(j).getWidth() - minValue)
                                / (float) (maxValue - minValue) * (float) chartHeight;

                        // 判断是不是选中
                        if (selectedIndex == j) {
                            //选中竖线
                            gridPaint.setColor(SkinCompatResources.getColor(
                                    context, R.color.theme_text_color));
                            canvas.drawLine(startX, dp(topMargin) + dp(1),
                                    startX, dp(topMargin) + chartHeight, gridPaint);
                            gridPaint.setColor(SkinCompatResources.getColor(
                                    context, R.color.theme_text_color5));
                        }

                        valuePaint.setColor(SkinCompatResources.getColor(
                                context, R.color.blood_value_color));

                        if (startY == stopY) {
                            canvas.drawCircle(startX, (startY + stopY) / 2, dp(3), valuePaint);
                        } else {
                            canvas.drawLine(startX, startY, startX, stopY, valuePaint);
                        }

                        // Only the width-end y is kept, so the connecting line runs through the
                        // width readings of the drawn entries.
                        FloatSize avg = new FloatSize();
                        avg.setWidth(startX);
                        avg.setHeight(stopY);
                        points.add(avg);
                    }
                }

                // Skipped entries leave no point, so the line joins the nearest drawn neighbors
                // across any gap.
                if (points != null && points.size() > 1) {
                    for (int i = 0; i < points.size() - 1; i++) {
                        canvas.drawLine(
                                points.get(i).getWidth(),
                                points.get(i).getHeight(),
                                points.get(i + 1).getWidth(),
                                points.get(i + 1).getHeight(),
                                connectPaint);
                    }
                }
            }
        }
    }

    /**
     * Draws the side value labels for every type, plus time or weekday labels along the bottom for
     * types 1 and 2.
     */
    public final void drawAxisLabels(Canvas canvas) {

        // Baseline of the first side label, 5% of the measured height above the bottom edge of the
        // chart area.
        float y = dp(topMargin) + chartHeight - (float) measuredHeight * 0.05f;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            Rect bounds = new Rect();
            textPaint.getTextBounds(label, 0, label.length(), bounds);

            float offset = (float) chartWidth * 0.14202899f;

            // Labels are centered half of 0.14202899 * chartWidth in from the right edge, which is
            // 320.5 when chartWidth is 345. Each next label moves up a quarter of the measured
            // height.
            canvas.drawText(labels.get(i),
                    chartWidth - offset * 1f / (2f),
                    y - (float) measuredHeight * (1f) / (4f) * i, textPaint);
        }

        // Height of the band below the chart area. The bottom labels sit at its middle, pushed
        // down by dp(7).
        float offset = measuredHeight - (dp(topMargin) + chartHeight);

        // With chartWidth 345, this is 296 - 40 = 256, the center x of the "23:59" label.
        float offsets = (float) chartWidth * 0.857971f - (float) chartWidth * 0.11594203f;

        if (chartType == 1) {
            canvas.drawText("00:00",
                    dp(20),
                    measuredHeight - offset * 1f / 2f + dp(7),
                    textPaint);

            canvas.drawText("23:59",
                    offsets,
                    measuredHeight - offset * 1f / 2f + dp(7),
                    textPaint);
        } else if (chartType == 2) {
            List<String> weeks = new ArrayList<>();
            weeks.add("S");
            weeks.add("M");
            weeks.add("T");
            weeks.add("W");
            weeks.add("T");
            weeks.add("F");
            weeks.add("S");

            for (int i = 0; i < weeks.size(); i++) {
                // Adding the 20/345 half-column centers each letter in its column. With chartWidth
                // 345, the letters land at x = 20, 60, up to 260.
                float offset_i = (float) (i) * 40f * 1f / 345f;
                canvas.drawText(weeks.get(i),
                        offset_i * (float) chartWidth + (float) chartWidth * 0.057971016f,
                        measuredHeight - offset * 1f / 2f + dp(7),
                        textPaint);
            }
        }
    }

    /**
     * Switches the layout used by drawing and by touch mapping, and redraws.
     */
    public void setType(int type) {
        chartType = type;
        invalidate();
    }

    /**
     * The selection is cleared before the list is swapped, so the previous index is never applied
     * to new data.
     */
    public void setDatas(List<IntSize> datas) {
        selectedIndex = -1;
        this.datas = datas;
        invalidate();
    }

    /**
     * Does not invalidate, so new labels appear on the next redraw, for example after setDatas or
     * setType.
     */
    public void setAvgList(List<String> labels) {
        this.labels = labels;
    }
}
