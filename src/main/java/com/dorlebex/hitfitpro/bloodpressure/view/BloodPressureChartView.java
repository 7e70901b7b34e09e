/*
 * Custom view that draws a blood pressure chart: a framed grid, y-axis labels in a right-hand
 * column, time or weekday labels along the bottom, and a systolic and a diastolic range line per
 * record. The host sets the chart type, then calls setRange and setData; setData and setType
 * trigger a redraw. onLayout derives the pixel sizes that every drawing and hit-test method uses.
 * onDraw runs drawGrid, drawAxisLabels and drawBars in that order, so bars paint over grid lines.
 * Touch down and move map the x position back to a record slot with the spacing drawBars uses,
 * store it in selectedIndex and report it through OnTouchSelectListener.
 */
package com.dorlebex.hitfitpro.bloodpressure.view;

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

import model.SyncProgressDialog;

import skin.support.content.res.SkinCompatResources;

public class BloodPressureChartView extends BaseView {

    public static final int TYPE_DAY = 1;
    public static final int TYPE_WEEK = 2;

    /**
     * Kept for the SkinCompatResources color lookups in drawBars.
     */
    public Context context;

    // Paints
    public Paint systolicPaint, diastolicPaint;
    /**
     * Field initializers run after the super constructor and before the constructor body, so these
     * colors are already set when initPaints builds the paints.
     */
    public int systolicColor = getResources().getColor(R.color.blood_systolic_color);
    public int diastolicColor = getResources().getColor(R.color.blood_diastolic_color);

    public Paint gridPaint, dashedPaint, textPaint;
    public int gridColor = getResources().getColor(R.color.theme_text_color5);
    public int textColor = getResources().getColor(R.color.theme_text_color2);

    /**
     * 6dp round-capped fill paints the range bars are drawn with, giving each range line rounded
     * ends.
     */
    public Paint systolicRangePaint;
    public Paint diastolicRangePaint;

    public Paint linePaint;

    // Chart dimensions
    public int chartHeight;
    /**
     * These pixel sizes are set in onLayout and stay zero until the first layout pass.
     */
    public int chartWidth;
    public int rawWidth;
    /**
     * Height of the framed plot: view height minus a 2dp border, the bottom label strip
     * (bottomMargin) and labelOffset.
     */
    public int plotHeight;
    public int centerX, centerY;

    // Data
    public List<SyncProgressDialog> records = new ArrayList<>();
    public List<String> labels = new ArrayList<>();

    // Margins and offsets, in dp
    public int bottomMargin = 30;
    public float baseOffset = 0.0f;
    public float extraOffset = 0.0f;
    /**
     * labelOffset moves the whole plot area down from the top edge; at 0 the frame starts 1dp
     * below it.
     */
    public float labelOffset = 0.0f;

    public int chartType = TYPE_DAY;
    /**
     * Value range mapped onto plotHeight; these defaults apply until setRange is called.
     */
    public int maxValue = 250, minValue = 50;

    /**
     * -1 means nothing is selected; otherwise it is the slot highlighted and last reported.
     */
    public int selectedIndex = -1;

    /**
     * Receives the slot index each time a touch selects a new slot that has data.
     */
    public interface OnTouchSelectListener {
        void onCallBack(int index);
    }

    public OnTouchSelectListener touchCallback;

    public BloodPressureChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        systolicPaint = new Paint();
        systolicPaint.setStyle(Paint.Style.FILL);
        systolicPaint.setAntiAlias(true);
        systolicPaint.setStrokeWidth(dp2px(6f));
        systolicPaint.setColor(systolicColor);
        systolicPaint.setStrokeCap(Paint.Cap.ROUND);

        diastolicPaint = new Paint();
        diastolicPaint.setStyle(Paint.Style.FILL);
        diastolicPaint.setAntiAlias(true);
        diastolicPaint.setStrokeWidth(dp2px(6f));
        diastolicPaint.setColor(diastolicColor);
        diastolicPaint.setStrokeCap(Paint.Cap.ROUND);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dp2px(1));
        gridPaint.setColor(gridColor);

        dashedPaint = new Paint();
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStrokeWidth(dp2px(1f));
        // 10px dash, 10px gap, with the pattern started 30px in.
        DashPathEffect dashedEffect = new DashPathEffect(
                new float[]{10, 10},
                30
        );
        dashedPaint.setColor(gridColor);
        dashedPaint.setPathEffect(dashedEffect);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dp2px(13));
        textPaint.setTextAlign(Paint.Align.CENTER);

        systolicRangePaint = new Paint();
        systolicRangePaint.setStyle(Paint.Style.FILL);
        systolicRangePaint.setAntiAlias(true);
        systolicRangePaint.setStrokeWidth(dp2px(6f));
        systolicRangePaint.setColor(systolicColor);
        systolicRangePaint.setStrokeCap(Paint.Cap.ROUND);

        diastolicRangePaint = new Paint();
        diastolicRangePaint.setStyle(Paint.Style.FILL);
        diastolicRangePaint.setAntiAlias(true);
        diastolicRangePaint.setStrokeWidth(dp2px(6f));
        diastolicRangePaint.setColor(diastolicColor);
        diastolicRangePaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dp2px(6));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keeps parents such as scrolling containers from taking over a drag, so move events keep
        // reaching onTouchEvent.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Stores both lists as given; the host goes on indexing the same records list in its callback.
     */
    public void setData(List<SyncProgressDialog> data, List<String> yLabels) {
        records = data;
        labels = yLabels;
        invalidate();
    }

    /**
     * No redraw here; the next setData or setType invalidate draws with the new range.
     */
    public void setRange(int yMin, int yMax) {
        minValue = yMin;
        maxValue = yMax;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGrid(canvas);
        drawAxisLabels(canvas);
        drawBars(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example with labelOffset 0 and density 2 on a 600 by 400 px view: plotHeight = 400 - 4 -
        // 60 = 336, chartWidth = 596, chartHeight = 396.
        plotHeight = getMeasuredHeight() - dp2px(2) - dp2px(bottomMargin) - dp2px(labelOffset);
        chartWidth = getMeasuredWidth() - dp2px(2);
        rawWidth = getMeasuredWidth() - dp2px(2);
        chartHeight = getMeasuredHeight() - dp2px(2);

        centerX = chartWidth / 2 + dp2px(1);
        centerY = plotHeight / 2 + dp2px(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the size the base class measured.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Draws the chart frame, the vertical grid lines (four for a day, seven for a week)
     * and the two dashed horizontal lines.
     */
    private void drawGrid(Canvas canvas) {
        // Outer frame runs from 1dp in to chartWidth and spans the plot height below labelOffset.
        canvas.drawRect(dp2px(1), dp2px(1f) + dp2px(labelOffset), chartWidth, plotHeight + dp2px(labelOffset), gridPaint);
        if (chartType == TYPE_DAY) {
            canvas.drawRect(dp2px(1), dp2px(1f) + dp2px(labelOffset), chartWidth, plotHeight + dp2px(labelOffset), gridPaint);
            // Day verticals sit at quarters of 0.857971 of the width, so the left part holds four
            // equal columns and the rest is the y-label column.
            canvas.drawLine(chartWidth * 0.21449275f, dp2px(0) + dp2px(labelOffset), chartWidth * 0.21449275f, plotHeight + dp2px(labelOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.4289855f, dp2px(0f) + dp2px(labelOffset), chartWidth * 0.4289855f, plotHeight + dp2px(labelOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.6434783f, dp2px(0f) + dp2px(labelOffset), chartWidth * 0.6434783f, plotHeight + dp2px(labelOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.857971f, dp2px(0f) + dp2px(labelOffset), chartWidth * 0.857971f, plotHeight + dp2px(labelOffset), gridPaint);
            // Two dashed lines across the data columns at about one third and two thirds of the
            // plot height.
            canvas.drawLine(dp2px(1f), (dp2px(labelOffset) + plotHeight * 0.34166667f), chartWidth * 0.857971f, (dp2px(labelOffset) + plotHeight * 0.3375f), dashedPaint);
            canvas.drawLine(dp2px(1f), (dp2px(labelOffset) + plotHeight * 0.675f), chartWidth * 0.857971f, (dp2px(labelOffset) + plotHeight * 0.67083335f), dashedPaint);
        } else if (chartType == TYPE_WEEK) {
            canvas.drawRect(dp2px(1), dp2px(1f) + dp2px(labelOffset), chartWidth, plotHeight + dp2px(labelOffset), gridPaint);

            for (int i = 0; i < 7; i++) {
                // Week lines fall at (i + 1) * 40 / 345 of the width; on a 690px chart that is
                // every 80px, the seventh at 560px (0.8116), where the dashed lines end.
                float x = ((i + 1) * (2 * 20) * 1f / 345);
                canvas.drawLine(chartWidth * x, dp2px(0) + dp2px(labelOffset), chartWidth * x, plotHeight + dp2px(labelOffset), gridPaint);
            }
            canvas.drawLine(dp2px(1f), (dp2px(labelOffset) + plotHeight * 0.34166667f), chartWidth * 0.8115942f, (dp2px(labelOffset) + plotHeight * 0.3375f), dashedPaint);
            canvas.drawLine(dp2px(1f), (dp2px(labelOffset) + plotHeight * 0.675f), chartWidth * 0.8115942f, (dp2px(labelOffset) + plotHeight * 0.67083335f), dashedPaint);
        }
    }

    /**
     * Draws the Y-axis labels and the time or weekday labels below the chart.
     */
    private void drawAxisLabels(Canvas canvas) {
        // Baseline of the lowest label sits chartHeight / 20 above the plot bottom; each later
        // label rises by a quarter of chartHeight.
        float yText = dp2px(labelOffset) + plotHeight - chartHeight * (1f / 20);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            Rect bounds = new Rect();
            textPaint.getTextBounds(label, 0, label.length(), bounds);
            // Labels are centered by textPaint at chartWidth minus half of 0.142 of it; at 690px
            // that is 641px, the middle of the right column from 592 to 690.
            float xText = chartWidth * 0.14202899f;
            canvas.drawText(labels.get(i), chartWidth - xText * 1f / 2f, yText - chartHeight * ((1f / 4f) * i), textPaint);
        }

        // Height of the strip under the plot; the bottom labels sit at its middle, baseline 7dp
        // lower.
        float xHour = (chartHeight - dp2px(labelOffset) - plotHeight);
        float width = chartWidth * 0.857971f - chartWidth * 0.11594203f;
        if (chartType == TYPE_DAY) {
            canvas.drawText("00:00", dp2px(20), chartHeight - (xHour / 2f) + dp2px(7), textPaint);
            // End label x is 0.742 of the width, one week column left of the last day grid line.
            canvas.drawText("23:59", width, chartHeight - (xHour / 2f) + dp2px(7), textPaint);
        } else if (chartType == TYPE_WEEK) {
            List<String> weekList = new ArrayList<>();
            weekList.add("S");
            weekList.add("M");
            weekList.add("T");
            weekList.add("W");
            weekList.add("T");
            weekList.add("F");
            weekList.add("S");
            for (int i = 0; i < weekList.size(); i++) {
                // Each letter sits half a column (0.058 of the width) right of its column start,
                // the same x as the week bar.
                canvas.drawText(weekList.get(i), i * (2 * 20) * 1f / 345 * chartWidth + chartWidth * 0.057971016f,
                        chartHeight - (xHour / 2f) + dp2px(7), textPaint);
            }
        }
    }

    /**
     * Draws a vertical min-max line per record (a dot where min and max are equal, day view only)
     * and marks the selected record.
     */
    private void drawBars(Canvas canvas) {
        if (chartType == TYPE_DAY) {
            float chartRight = chartWidth * 0.857971f;
            // Day slots: 24 gaps of 0.0174 of the width and 25 equal widths share the area left of
            // the label column. At 690px: (592 - 24 * 12) / 25 = 12.16px.
            float eachWidth = (chartRight - (chartWidth * 0.017391304f) * 24) / 25;
            // If valid data exists, draw bars
            if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    // Records with a zero systolic or diastolic maximum are skipped, leaving their
                    // slot empty.
                    if (records.get(i).getSystolic().getMax() != 0 && records.get(i).getDiastolic().getMax() != 0) {
                        // Slot i centre at 690px is 6 + (i + 1) * 12.16 + 12 * i, so slot 0 is
                        // near 18px and slot 23 near 576px.
                        float x = chartWidth * 0.008695652f + ((i + 1) * eachWidth + chartWidth * 0.017391304f * i);
                        // Values map linearly, minValue to plotHeight and maxValue to 0. With
                        // plotHeight 300 and range 63 to 168, 98 maps to 300 - 35 / 105 * 300 =
                        // 200.
                        float yDiaStart = plotHeight - ((records.get(i).getDiastolic().getMin() - minValue) * 1f / (maxValue - minValue)) * plotHeight;
                        float yDiaEnd = plotHeight - ((records.get(i).getDiastolic().getMax() - minValue) * 1f / (maxValue - minValue)) * plotHeight;
                        float ySysEnd = plotHeight - ((records.get(i).getSystolic().getMin() - minValue) * 1f / (maxValue - minValue)) * plotHeight;
                        float ySysStart = plotHeight - ((records.get(i).getSystolic().getMax() - minValue) * 1f / (maxValue - minValue)) * plotHeight;
                        if (selectedIndex == i) {
                            // gridPaint is borrowed for the highlight line and reset afterwards,
                            // because drawGrid uses it on the next frame.
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(x, dp2px(labelOffset) + dp2px(1f), x, dp2px(labelOffset) + plotHeight, gridPaint);
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        // Equal min and max would give a zero-length line, so a 3dp dot is drawn
                        // at that value instead.
                        if (records.get(i).getDiastolic().getMin() == records.get(i).getDiastolic().getMax()) {
                            canvas.drawCircle(x, (yDiaStart + yDiaEnd) / 2, dp2px(3f), diastolicRangePaint);
                        } else {
                            canvas.drawLine(x, yDiaStart, x, yDiaEnd, diastolicRangePaint);
                        }
                        if (records.get(i).getSystolic().getMin() == records.get(i).getSystolic().getMax()) {
                            canvas.drawCircle(x, (ySysEnd + ySysStart) / 2, dp2px(3f), systolicRangePaint);
                        } else {
                            canvas.drawLine(x, ySysEnd, x, ySysStart, systolicRangePaint);
                        }
                    }
                }

            }
        } else {
            if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    // A week slot is drawn when either end of its diastolic range is nonzero; both
                    // ranges are drawn as lines, with no dot case.
                    if (records.get(i).getDiastolic().getMax() != 0 || records.get(i).getDiastolic().getMin() != 0) {
                        // Week slot i centre is 40 + 80 * i px on a 690px chart, halfway between
                        // grid lines.
                        float x = chartWidth * 0.11594203f * i + chartWidth * 0.057971016f;
                        float yDiaStart = plotHeight - ((records.get(i).getDiastolic().getMin() - minValue) * 1f / (maxValue - minValue)) * plotHeight;
                        float yDiaEnd = plotHeight - ((records.get(i).getDiastolic().getMax() - minValue) * 1f / (maxValue - minValue)) * plotHeight;
                        float ySysEnd = plotHeight - ((records.get(i).getSystolic().getMin() - minValue) * 1f / (maxValue - minValue)) * plotHeight;
                        float ySysStart = plotHeight - ((records.get(i).getSystolic().getMax() - minValue) * 1f / (maxValue - minValue)) * plotHeight;
                        if (selectedIndex == i) {
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(x, dp2px(labelOffset) + dp2px(1f), x, dp2px(labelOffset) + plotHeight, gridPaint);
                            gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        canvas.drawLine(x, yDiaStart, x, yDiaEnd, diastolicRangePaint);
                        canvas.drawLine(x, ySysEnd, x, ySysStart, systolicRangePaint);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("XYZ_TEST", "onTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (chartType == TYPE_DAY) {
                    // Hit test inverts the bar spacing: at 690px a slot plus its gap is about
                    // 24.16px, so x = 100 gives slot 4.
                    float eachWidth = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;
                    int pos = (int) (event.getX() / (chartWidth * 0.017391304f + eachWidth));
                    // Moves within the already selected slot, slots past the data and slots with a
                    // zero maximum change nothing.
                    if (pos >= 0 && pos != selectedIndex && pos < records.size()) {
                        if (records.get(pos).getSystolic().getMax() != 0 && records.get(pos).getDiastolic().getMax() != 0) {
                            selectedIndex = pos;
                            if (touchCallback != null) {
                                touchCallback.onCallBack(selectedIndex);
                            }
                            invalidate();
                        }
                    }
                } else {
                    // One week slot is one grid column, 40/345 of the width, the step drawBars uses.
                    int pos = (int) (event.getX() / (chartWidth * 0.11594203f));
                    // Example: at 690px each week slot is 80px wide, so x = 100 gives slot 1.
                    if (pos >= 0 && pos != selectedIndex && pos < records.size()) {
                        if (records.get(pos).getSystolic().getMax() != 0 && records.get(pos).getDiastolic().getMax() != 0) {
                            selectedIndex = pos;
                            if (touchCallback != null) {
                                touchCallback.onCallBack(selectedIndex);
                            }
                            invalidate();
                        }
                    }
                }
                break;
        }
        // Always consumes the event, so the view keeps receiving the move events that follow a
        // down.
        return true;
    }

    public void setOnTouchSelectCallBack(OnTouchSelectListener l) {
        this.touchCallback = l;
    }

    /**
     * Redraws at once; grid, labels, bar spacing and hit testing all branch on the type.
     */
    public void setType(int type) {
        this.chartType = type;
        invalidate();
    }
}
