/*
 * Draws a range bar chart inside a framed grid: each IndexRange in dataList with a nonzero index
 * becomes a vertical bar from its getLimit() value down to its getIndex() value, scaled between
 * minValue and maxValue. Integer labels go in a strip to the right of the bars, and start and end
 * time text goes under the grid. Callers set the scale with setRange and setTimeRange, then pass
 * data through setData, which clears the selection and asks for a redraw. onLayout derives
 * chartWidth and chartHeight, and onDraw uses them to paint the grid, labels and bars in that
 * order. A touch maps its x position to a slot index and stores it in selectedIndex; the next draw
 * highlights that bar with a vertical line, and the index is reported through TouchSelectCallBack.
 */
package com.dorlebex.hitfitpro.stress.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import chart.IndexRange;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class StressChartView extends BaseView {
    /**
     * Value range that drawBars maps onto chartHeight: minValue lands at the bottom and maxValue
     * at the top. setRange stores them without redrawing, so set them before setData, whose
     * invalidate() picks them up.
     */
    public int maxValue, minValue;
    /**
     * Raw list whose elements drawBars and onTouchEvent cast to IndexRange; any other element type
     * throws ClassCastException on draw or touch.
     */
    public List dataList = new ArrayList<>();
    /**
     * Elements are cast to int in drawLabels, so they must be Integer values; index 0 is drawn
     * lowest and each following label sits fullHeight/4 higher.
     */
    public List labelValues = new ArrayList<>();
    public Paint linePaint;//Frame and vertical lines
    public Paint dashPaint;//Dashed horizontal lines
    public Paint barPaint;
    public Paint labelPaint;
    public Paint timePaint;
    public int lineColor = getResources().getColor(R.color.theme_text_color5);
    public int lightTextColor = getResources().getColor(R.color.theme_text_color5);
    public int barColor = getResources().getColor(R.color.heart_data_color);
    public int textColor = getResources().getColor(R.color.theme_text_color2);
    /**
     * 4 selects the 13-slot layout in drawBars and onTouchEvent, and any other value selects 25
     * slots; drawLabels draws the time text only for 1 and 4.
     */
    public int chartType = 4;
    public int chartHeight;
    public int chartWidth;
    public int fullWidth;
    public int fullHeight;
    public int centerX, centerY;
    /**
     * Height reserved below the grid, passed through a() and subtracted from the measured height
     * in onLayout; the time text is placed in this strip.
     */
    public int bottomMargin = 30;
    /**
     * Of these, only topOffset is read in this class: it shifts the grid, labels and highlight
     * line down and is subtracted from chartHeight.
     */
    public float leftOffset = 0, rightOffset = 0, topOffset = 0;
    public String startTime = "00:00", endTime = "23:59";
    /**
     * Set through setOnTouchSelectCallBack and may stay null, in which case a touch still updates
     * the selection and redraws.
     */
    public TouchSelectCallBack selectCallBack;
    public Context context;
    /**
     * Asks the parent on every event not to intercept, so a scrolling container cannot take over a
     * drag while the user slides across bars.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * -1 means no bar is highlighted; drawBars compares each loop index against it, and setData
     * resets it because a new list may not have the old slot.
     */
    public int selectedIndex = -1;

    /**
     * All three constructors end in initPaints, so the paints exist before the first onDraw.
     */
    public StressChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public StressChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public StressChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show on
     * the next redraw.
     */
    public void setData(List data, List labelValues, int type) {
        selectedIndex = -1;
        dataList = data;
        this.labelValues = labelValues;
        this.chartType = type;
        invalidate();
    }

    public void setRange(int maxPressure, int minPressure) {
        this.maxValue = maxPressure;
        this.minValue = minPressure;
    }

    public void setTimeRange(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
    /**
     * Builds the five paints; the color fields come from field initializers, which run before any
     * constructor body, so they are already set when this is called.
     */
    private void initPaints(Context context) {
        this.context = context;
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(a(1));
        linePaint.setColor(lineColor);
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(a(1));
        // Alternating 10-pixel dashes and 10-pixel gaps, with the pattern offset by 30, used for
        // the two horizontal guide lines.
        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(lineColor);
        dashPaint.setPathEffect(effects);
        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(a(13));
        // Centered alignment lets drawLabels pass the middle of the right strip as the x
        // coordinate.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        timePaint = new Paint();
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setAntiAlias(true);
        timePaint.setColor(textColor);
        timePaint.setTextSize(a(13));
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        // Bars are drawn with drawLine, so this stroke width is the bar thickness; drawBars sets a
        // round cap before each pass.
        barPaint.setStrokeWidth(a(6));
        barPaint.setColor(barColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grid first, then labels, then bars, so bars and the selection line paint over the grid
        // lines.
        drawGrid(canvas);
        drawLabels(canvas);
        drawBars(canvas);
    }
    /**
     * Derives the drawing sizes from the measured size after each layout; before the first layout
     * all of them are 0.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The plot height is what remains of the measured height after a(2), a(bottomMargin) and
        // a(topOffset) are taken off.
        chartHeight = getMeasuredHeight() - a(2) - a(bottomMargin) - a(topOffset);
        chartWidth = getMeasuredWidth() - a(2);
        fullWidth = getMeasuredWidth() - a(2);
        fullHeight = getMeasuredHeight() - a(2);
        // Midpoints of the plot area, shifted by a(1) to match the frame's inset.
        centerX = chartWidth / 2 + a(1);
        centerY = chartHeight / 2 + a(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Frames the plot area and splits its width at four fractions of chartWidth with solid
     * verticals. It adds two dashed horizontals at about one third and two thirds of the height.
     * The vertical at 0.857971 of the width is also the right end of the bar area and the left
     * edge of the label strip.
     */
    private void drawGrid(Canvas canvas) {
        //Bottom left Point
        canvas.drawRect(a(1), a(1) + a(topOffset), chartWidth, chartHeight + a(topOffset), linePaint);
        //Vertical Line
        canvas.drawLine(chartWidth * 0.21449275f, a(topOffset) + a(0), chartWidth * 0.21449275f, a(topOffset) + chartHeight, linePaint);
        canvas.drawLine(chartWidth * 0.4289855f, a(topOffset) + a(0), chartWidth * 0.4289855f, a(topOffset) + chartHeight, linePaint);
        canvas.drawLine(chartWidth * 0.6434783f, a(topOffset) + a(0), chartWidth * 0.6434783f, a(topOffset) + chartHeight, linePaint);
        canvas.drawLine(chartWidth * 0.857971f, a(topOffset) + a(0), chartWidth * 0.857971f, a(topOffset) + chartHeight, linePaint);
        //Horizontal Line
        canvas.drawLine(a(1), a(topOffset) + chartHeight * 0.34166667f, chartWidth * 0.857971f, a(topOffset) + chartHeight * 0.3375f, dashPaint);
        canvas.drawLine(a(1), a(topOffset) + chartHeight * 0.675f, chartWidth * 0.857971f, a(topOffset) + chartHeight * 0.67083335f, dashPaint);
    }

    /**
     * Each slot takes barInterval plus chatSpacePer; the two branches differ only in slot count,
     * 13 for type 4 and 25 otherwise, and onTouchEvent repeats the same arithmetic, so layout
     * changes must be made in all of these places.
     */
    private void drawBars(Canvas canvas) {
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        if (chartType == 4) {
            float chatWidthPer = chartWidth * 0.857971f;
            float chatSpacePer = chartWidth * 0.017391304f;
            // Example with chartWidth 690: the bar area is 592, each gap 12, and barInterval is
            // (592 - 12*12)/13, about 34.46.
            float barInterval = (chatWidthPer - chatSpacePer * 12) / 13;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    // An IndexRange whose index is 0 is treated as an empty slot: it is neither
                    // drawn nor selectable, though its slot still takes space.
                    if (((IndexRange) dataList.get(i)).getIndex() != 0) {
                        // Bar x is one interval plus a step per index plus a fixed inset; with
                        // chartWidth 690, i = 0 gives 34.46 + 0 + 6 = 40.46 and i = 1 gives 86.92.
                        float left = barInterval * (i + 1) + chatSpacePer * i + chartWidth * 0.008695652f;
                        // The limit maps to the upper end; with minValue 0, maxValue 100 and
                        // chartHeight 400, limit 80 gives 400 - 320 = 80. maxValue - minValue is
                        // the divisor and must not be zero.
                        float top = chartHeight - (chartHeight * (((float) ((IndexRange) dataList.get(i)).getLimit() - minValue) * 1.00f / (maxValue - minValue)));
                        // The index maps to the lower end in the same way; index 40 in that
                        // example gives 240, so the bar runs from y 80 to y 240.
                        float bottom = chartHeight - (chartHeight * (((float) ((IndexRange) dataList.get(i)).getIndex() - minValue) * 1.00f / (maxValue - minValue)));
                        // The highlight line spans the full plot height at the bar's x.
                        if (selectedIndex == i) {
                            linePaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(left, a(topOffset) + a(1), left, a(topOffset) + chartHeight, linePaint);
                            // linePaint is shared with drawGrid, so its normal color is restored
                            // here; without this the next frame's grid would be drawn in the
                            // highlight color.
                            linePaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        canvas.drawLine(left, top, left, bottom, barPaint);
                    }
                }
            }
        } else {
            float chatWidthPer = chartWidth * 0.857971f;
            float chatSpacePer = chartWidth * 0.017391304f;
            // 25 slots: with chartWidth 690, barInterval is (592 - 24*12)/25 = 12.16, and the rest
            // matches the type-4 branch.
            float barInterval = (chatWidthPer - chatSpacePer * 24) / 25;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (((IndexRange) dataList.get(i)).getIndex() != 0) {
                        float left = barInterval * (i + 1) + chatSpacePer * i + chartWidth * 0.008695652f;
                        float top = chartHeight - (chartHeight * (((float) ((IndexRange) dataList.get(i)).getLimit() - minValue) * 1.00f / (maxValue - minValue)));
                        float bottom = chartHeight - (chartHeight * (((float) ((IndexRange) dataList.get(i)).getIndex() - minValue) * 1.00f / (maxValue - minValue)));
                        if (selectedIndex == i) {
                            linePaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(left, a(topOffset) + a(1), left, a(topOffset) + chartHeight, linePaint);
                            linePaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        canvas.drawLine(left, top, left, bottom, barPaint);

                    }
                }
            }
        }
    }

    /**
     * Draws the integer scale labels in the strip right of the bar area, then the start and end
     * times under the grid for chart types 1 and 4.
     */
    private void drawLabels(Canvas canvas) {
        // Y tab data
        float startX = chartWidth * 0.857971f + chartWidth * 0.14202899f / 2;
        // The first label's baseline sits 5% of the full height above the plot bottom, and each
        // later label steps up by a quarter of fullHeight.
        float startY = a(topOffset) + chartHeight - fullHeight * 0.05f;
        for (int i = 0; i < labelValues.size() ; i++) {
            canvas.drawText(Integer.toString((int)labelValues.get(i)), startX, startY-( fullHeight * 1f / 4 * i), labelPaint);
        }

        // Height left below the plot; the time baseline sits half of it up from the bottom edge,
        // plus a(7).
        float originValue = fullHeight - a(topOffset) - chartHeight;
        // The end time starts 0.11594203 of chartWidth left of the label strip's edge.
        float endTimeX = chartWidth * 0.857971f - chartWidth * 0.11594203f;
        for (int i = 0; i < labelValues.size() ; i++) {
            canvas.drawText(Integer.toString((int)labelValues.get(i)), startX, startY-( fullHeight * 1f / 4 * i), labelPaint);
        }
        // Other chart types draw no time text.
        if(chartType==1){
            Log.v("DEV_TEST", "Height - middleHeight * 1.0f / 2 ="
                    +(fullHeight - originValue * 1.0f / 2)+" height ="+fullHeight);
            canvas.drawText(startTime, a(5), fullHeight - originValue * 1.0f / 2 +a(7), timePaint);
            canvas.drawText(endTime, endTimeX, fullHeight - originValue * 1.0f / 2+a(7), timePaint);
        }else  if(chartType==4){
            Log.v("DEV_TEST", "Height - middleHeight * 1.0f / 2 ="
                    +(fullHeight - originValue * 1.0f / 2)+" height ="+fullHeight);
            canvas.drawText(startTime, a(5), fullHeight - originValue * 1.0f / 2 +a(7), timePaint);
            canvas.drawText(endTime, endTimeX, fullHeight - originValue * 1.0f / 2+a(7), timePaint);
        }
    }

    /**
     * Receives the slot index chosen by a touch, only when it differs from the current selection.
     */
    public interface TouchSelectCallBack {
        void onCallBack(int position);
    }

    /**
     * Down and move both pick a slot from the touch x, and other actions change nothing. Returning
     * true for every event keeps the move events coming after the down.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (chartType == 4) {
                    float chatWidthPer = chartWidth * 0.857971f;
                    float chatSpacePer = chartWidth * 0.017391304f;
                    float barInterval = (chatWidthPer - chatSpacePer * 12) / 13;
                    // Slot width used for hit testing: one interval plus one gap.
                    float perWidth = barInterval + chatSpacePer;
                    // Dividing x by the slot width gives the slot; with chartWidth 690 in type 4
                    // the width is 46.46, so x = 100 gives index 2, and the cast truncates toward
                    // zero.
                    int checkPosition = (int) (event.getX() / perWidth);
                    // The selection changes only for an in-range index that holds data and differs
                    // from the current one, so dragging within one slot fires the callback once.
                    if (checkPosition >= 0 && checkPosition != selectedIndex && checkPosition < dataList.size() && ((IndexRange) dataList.get(checkPosition)).getIndex() != 0) {
                        selectedIndex = checkPosition;
                        if (selectCallBack != null) {
                            selectCallBack.onCallBack(checkPosition);
                        }
                        // Redraw so that drawBars paints the highlight line at the new index.
                        invalidate();
                    }
                } else {
                    float chatWidthPer = chartWidth * 0.857971f;
                    float chatSpacePer = chartWidth * 0.017391304f;
                    // Same hit test with 25 slots; with chartWidth 690 the slot width is 24.16.
                    float barInterval = (chatWidthPer - chatSpacePer * 24) / 25;
                    float perWidth = barInterval + chatSpacePer;
                    int checkPosition = (int) (event.getX() / perWidth);
                    if (checkPosition >= 0 && checkPosition != selectedIndex && checkPosition < dataList.size() && ((IndexRange) dataList.get(checkPosition)).getIndex() != 0) {
                        selectedIndex = checkPosition;
                        if (selectCallBack != null) {
                            selectCallBack.onCallBack(checkPosition);
                        }
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    public void setOnTouchSelectCallBack(TouchSelectCallBack callBack) {
        selectCallBack = callBack;
    }

}
