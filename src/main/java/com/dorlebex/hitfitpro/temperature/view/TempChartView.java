/*
 * Draws a temperature chart in two layouts, a day layout of one high–low bar or dot per slot and a
 * week layout of seven columns whose high values are joined by a line. Callers hand over data,
 * average labels, bounds and layout type through setters; onLayout derives the plot size, and
 * onDraw then draws the grid, the text and the data in that order. The same chartWidth,
 * chartHeight and slot formulas serve both drawing and touch hit-testing, so a touch maps back to
 * the slot that was drawn. A touch updates selectedIndex, notifies the callback and redraws with
 * that slot highlighted.
 */
package com.dorlebex.hitfitpro.temperature.view;

import app.util.UnitUtils;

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

import skin.support.content.res.SkinCompatResources;

import chart.ChartPoint;
import app.model.TempRange;

public class TempChartView extends BaseView {
    public Context context;
    //画笔
    public Paint gridPaint;
    public Paint dashPaint;
    public Paint valuePaint;
    public Paint alarmPaint;
    public Paint textPaint;
    public Paint averagePaint;

    /**
     * Plot area size in pixels, set in onLayout and zero until the first layout; drawing and touch
     * mapping both scale every position from these two values.
     */
    public int chartWidth,chartHeight;
    public int viewWidth,viewHeight;
    public int centerX,centerY;//网格中心位置

    //颜色
    public int gridColor = getResources().getColor(R.color.theme_text_color5);
    public int axisColor = getResources().getColor(R.color.theme_text_color5);  // 坐标轴颜色
    public int valueColor = getResources().getColor(R.color.blood_value_color); // 数值颜色
    public int alarmColor = getResources().getColor(R.color.blood_alarm_color); // 报警颜色

    public int textColor = getResources().getColor(R.color.theme_text_color2);

    /**
     * Height in dp of the strip below the plot that holds the x-axis labels; onLayout subtracts it
     * from chartHeight.
     */
    public int bottomMargin = 30;

    public float leftOffset = 0;       // 左侧刻度偏移距离
    public float rightOffset = 0;      // 右侧刻度偏移距离
    public float topOffset = 0;      // 顶部偏移距离
    public int maxDataCount = 100;      // 一屏显示的最大点数

    /**
     * Vertical bounds of the plot: a reading maps to chartHeight at minTemp and to 0 at maxTemp,
     * so with the defaults 39.0 lands at exactly half the height.
     */
    public float maxTemp = 45.5f;
    public float minTemp = 32.5f;

    /**
     * Only 1 and 2 get a grid and labels, while drawData and onTouchEvent send every value other
     * than 1 down the week branch.
     */
    public int chartType = 1;//1 day，2 week

    /**
     * Index in this list is the slot index on the x axis; an entry whose getHigh() is 0 is an
     * empty slot that is neither drawn nor selectable.
     */
    public List<TempRange> datas = new ArrayList<>();
    /**
     * Rebuilt on each week-layout draw with the pixel position of every drawn high value, so the
     * connecting line can be drawn afterwards.
     */
    public List<ChartPoint> points = new ArrayList<>();

    /**
     * Strings drawn centred in the right-hand strip, the first near the bottom and each following
     * one a quarter of viewHeight higher.
     */
    public List<String> avgList = new ArrayList<>();

    /**
     * Compared with getHigh() directly, so it has to be in the same unit as the data; the
     * constructor converts it when the display unit is Fahrenheit.
     */
    public float alarmThreshold = 37.3f;

    /**
     * -1 means nothing is selected; setDatas resets it to -1 because an old index may not fit a
     * new list.
     */
    public int selectedIndex = -1;

    public TouchSelectCallback callback;

    public TempChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public TempChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public TempChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }


    private void initPaints(Context context){
        this.context = context;
        // 背景网格画笔
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dp2px(1));
        gridPaint.setColor(gridColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dp2px(1));
// 创建虚线PathEffect,各间隔长度分别为10px,10px
        DashPathEffect dashPathEffect =  new DashPathEffect(new float[]{10, 10}, 30);
        // 设置PathEffect到Paint的画笔中
        dashPaint.setColor(gridColor);
        dashPaint.setPathEffect(dashPathEffect);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dp2px(13));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 数值画笔
        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        // A 6dp width with round caps turns each vertical high–low line into a rounded bar; the
        // same width is used for alarm bars.
        valuePaint.setStrokeWidth(dp2px(6));
        valuePaint.setColor(valueColor);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);

        // 报警值画笔
        alarmPaint = new Paint();
        alarmPaint.setStyle(Paint.Style.FILL);
        alarmPaint.setAntiAlias(true);
        alarmPaint.setColor(alarmColor);
        alarmPaint.setStrokeWidth(dp2px(6));
        alarmPaint.setStrokeCap(Paint.Cap.ROUND);

        averagePaint = new Paint();
        averagePaint.setStyle(Paint.Style.FILL);
        averagePaint.setAntiAlias(true);
        averagePaint.setColor(valueColor);

        // Runs once per construction, so the threshold is converted a single time into the display
        // unit reported by UnitUtils.
        if (UnitUtils.isFahrenheit()) {
            alarmThreshold = Float.parseFloat(String.valueOf(UnitUtils.toDisplayTemperature(alarmThreshold)));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops a scrolling parent from taking over the gesture, so horizontal drags keep moving
        // the selection.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only stores the bounds; the new scale shows on the next draw, so callers invalidate or set
     * data afterwards.
     */
    public void setTempRange(float maxTemp, float minTemp){
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制网格背景
        drawGrid(canvas);

        // 绘制刻度文本
        drawLabels(canvas);

        // 绘制数据点和连线
        drawData(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The plot height leaves out 2dp of border, the bottom label strip and topOffset, so bars
        // never cover the x labels.
        chartHeight = getMeasuredHeight() - dp2px(2) - dp2px(bottomMargin) - dp2px(topOffset);

        chartWidth = (getMeasuredWidth() - dp2px(2));

        viewWidth = getMeasuredWidth() - dp2px(2);
        viewHeight = getMeasuredHeight() - dp2px(2);

        centerX = chartWidth / 2 + dp2px(1);
        centerY = chartHeight / 2 + dp2px(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("TEMP_TEST", "onTouchEvent");
        // DOWN and MOVE share one path, so dragging across the chart moves the selection slot by
        // slot.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:

                if (chartType == 1) {
                    // The divisor is one day step, bar width plus gap: with chartWidth 690 that is
                    // 12 + 12.16 = 24.16, so a touch at x = 50 gives slot 2.
                    int index = (int)(event.getX()/(chartWidth * 0.017391304f + (chartWidth * 0.857971f - (chartWidth * 0.017391304f * 24f))/25f));
                    if (index < 0) return true;
                    // Repeat touches on the current slot return early, so the callback fires only
                    // when the selection changes.
                    if (index == selectedIndex) return true;
                    if (index >= datas.size()) return true;
                    // Out-of-range and empty slots keep the previous selection instead of clearing
                    // it.
                    if (datas.get(index).getHigh() == 0) return true;
                    selectedIndex = index;
                    if (callback != null) {
                        callback.onCallBack(selectedIndex);
                    }
                    invalidate();
                } else {
                    // This gives the slot width for the week chart. It matches the grid columns,
                    // 40 / 345 of the width, so with chartWidth 690 it is 80.
                    int index = (int)(event.getX()/(chartWidth * 0.11594203f));
                    if (index < 0) return true;
                    if (index == selectedIndex) return true;
                    if (index >= datas.size()) return true;
                    if (datas.get(index).getHigh() == 0) return true;
                    selectedIndex = index;
                    if (callback != null) {
                        callback.onCallBack(selectedIndex);
                    }
                    invalidate();
                }
                // Every event is reported as consumed so the view keeps getting the rest of the
                // gesture.
                return true;
            default:
                return true;
        }
    }

    public void setAvgList(List<String> avgList) {
        this.avgList = avgList;
    }

    public void setDatas(List<TempRange> datas) {
        // Setting new data clears the highlight and redraws at once.
        this.selectedIndex = -1;
        this.datas = datas;
        invalidate();
    }

    public void setOnTouchSelectCallBack(TouchSelectCallback callback){
        this.callback = callback;
    }

    /**
     *图表类型，1天，2周
     *
     */
    public void setType(int type){
        this.chartType = type;
        invalidate();
    }

    // 绘制网格背景
    private void drawGrid(Canvas canvas) {
        // 先绘制坐标轴
        canvas.drawRect(dp2px(1), dp2px(1) + dp2px(topOffset), chartWidth, chartHeight + dp2px(topOffset), gridPaint);


        if (chartType == 1) {
            canvas.drawRect(dp2px(1), dp2px(1) + dp2px(topOffset), chartWidth, chartHeight + dp2px(topOffset), gridPaint);

            // Four lines split the width up to 0.857971 into quarters; at chartWidth 690 they sit
            // at 148, 296, 444 and 592, and the strip beyond 592 holds the average labels.
            canvas.drawLine(chartWidth * 0.21449275f, dp2px(0) + dp2px(topOffset), chartWidth * 0.21449275f, chartHeight + dp2px(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.4289855f, dp2px(0) + dp2px(topOffset), chartWidth * 0.4289855f, chartHeight + dp2px(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.6434783f, dp2px(0) + dp2px(topOffset), chartWidth * 0.6434783f, chartHeight + dp2px(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.857971f, dp2px(0) + dp2px(topOffset), chartWidth * 0.857971f, chartHeight + dp2px(topOffset), gridPaint);

            // The two dashed guides sit at roughly one third and two thirds of the plot height and
            // stop at the edge of the label strip.
            canvas.drawLine(dp2px(1), dp2px(topOffset) + chartHeight * 0.34166667f, chartWidth * 0.857971f,  dp2px(topOffset) + chartHeight * 0.3375f, dashPaint);
            canvas.drawLine(dp2px(1), dp2px(topOffset) + chartHeight * 0.675f, chartWidth * 0.857971f,  dp2px(topOffset) + chartHeight * 0.67083335f, dashPaint);

        } else if (chartType == 2) {
            canvas.drawRect(dp2px(1), dp2px(1) + dp2px(topOffset), chartWidth, chartHeight + dp2px(topOffset), gridPaint);
            // Seven column lines, each 40/345 of the width apart; at chartWidth 690 they fall at
            // 80, 160, … 560, and the dashed guides end at 560 as well.
            for(int i = 0; i < 7; i++) {
                canvas.drawLine((i + 1) * (40) * 1.0f / 345f * chartWidth, dp2px(0) + dp2px(topOffset), (i + 1) * (40) * 1.0f / 345f * chartWidth, chartHeight + dp2px(topOffset), gridPaint);
            }
            canvas.drawLine(dp2px(1), dp2px(topOffset) + chartHeight * 0.34166667f, chartWidth * 0.8115942f,  dp2px(topOffset) + chartHeight * 0.3375f, dashPaint);
            canvas.drawLine(dp2px(1), dp2px(topOffset) + chartHeight * 0.675f, chartWidth * 0.8115942f,  dp2px(topOffset) + chartHeight * 0.67083335f, dashPaint);
        }
    }

    // 绘制刻度文本
    private void drawLabels(Canvas canvas) {
        //绘制平均值文字
        float labelX = 0;
        // Baseline of the first average label, 5% of the view height above the bottom of the plot.
        float labelY = (dp2px(topOffset) + chartHeight - (viewHeight * 0.05f));

        for(int i = 0; i < avgList.size(); i++) {
            String text = avgList.get(i);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // 0.857971 + 0.14202899 makes 1, so this is the centre of the right strip: 690 − 49 =
            // 641 at chartWidth 690.
            labelX = (chartWidth - (chartWidth * 0.14202899f) * 1.0f/2 );
            canvas.drawText(avgList.get(i), labelX, (labelY - i * (viewHeight * 1.0f/4)), textPaint);
        }


        //绘制x坐标字符串

        float offsetY = viewHeight - dp2px(topOffset) - chartHeight;

        if (chartType == 1) {
            labelX = dp2px(20);
            canvas.drawText("00:00", labelX, (viewHeight - offsetY * 1.0f/2 ) + dp2px(7), textPaint);
            labelX = (chartWidth * 0.857971f) - dp2px(20);
            canvas.drawText("23:59", labelX, (viewHeight - offsetY * 1.0f/2) + dp2px(7), textPaint);
        } else if (chartType == 2) {
            List<String> weekList = new ArrayList<>();
            weekList.add("S");
            weekList.add("M");
            weekList.add("T");
            weekList.add("W");
            weekList.add("T");
            weekList.add("F");
            weekList.add("S");

            for(int i = 0; i < weekList.size(); i++) {
                // Half a column, 20/345 of the width, plus i columns puts each weekday letter at
                // its column centre: 40, 120, … 520 at chartWidth 690.
                labelX = chartWidth * 0.057971016f + (i * 40) * 1.0f / 345f * chartWidth;
                canvas.drawText(weekList.get(i), labelX, (viewHeight - offsetY * 1.0f/2)+ dp2px(7), textPaint);
            }
        }
    }

    // 绘制数据点和连线
    private void drawData(Canvas canvas) {
        if (chartType == 1) {
            // The day layout fits 24 bars of width 0.017391304·chartWidth and 25 equal gaps into
            // the first 0.857971 of the width; at 690 that is (592 − 288) / 25 = 12.16 per gap.
            float hspace = (chartWidth * 0.857971f - (chartWidth * 0.017391304f * 24f))/25f;
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getHigh() == 0) continue;
                    // Centre of slot i, which is half a bar plus (i+1) gaps plus i bars; at 690,
                    // slot 0 is at 6 + 12.16 = 18.16 and slot 1 at 6 + 24.32 + 12 = 42.32.
                    float x = chartWidth * 0.008695652f + ((i + 1) * hspace + chartWidth * 0.017391304f * i);
                    // With bounds 32.5–45.5 and chartHeight 300, a high of 39.0 gives 300 −
                    // 6.5/13·300 = 150.
                    float y = chartHeight - (datas.get(i).getHigh() - minTemp) * 1.0f / (maxTemp - minTemp) * chartHeight;
                    float y1 = chartHeight - (datas.get(i).getLow() - minTemp) * 1.0f / (maxTemp - minTemp) * chartHeight;

                    if (selectedIndex == i) {
                        // The selected slot gets a full-height line in the highlight colour, and
                        // gridPaint is set back afterwards so later lines and the next frame's
                        // grid keep the normal colour.
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                        canvas.drawLine(x, dp2px(1) + dp2px(topOffset), x, chartHeight + dp2px(topOffset), gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                    }

                    // A slot with a real spread is drawn as a bar from low to high, and a slot
                    // where high equals low as a 3dp dot at that value.
                    if (datas.get(i).getHigh() != datas.get(i).getLow()) {
                        // The alarm colour is used only when the high is strictly above the
                        // threshold, so a high equal to it keeps the normal colour; colours are
                        // read again from the skin on every draw.
                        if (datas.get(i).getHigh() > alarmThreshold) {
                            alarmPaint.setColor(SkinCompatResources.getColor(context, R.color.blood_alarm_color));
                            canvas.drawLine(x, y, x, y1, alarmPaint);
                        } else {
                            valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));
                            canvas.drawLine(x, y, x, y1, valuePaint);
                        }
                    } else {
                        if (datas.get(i).getHigh() > alarmThreshold) {
                            alarmPaint.setColor(SkinCompatResources.getColor(context, R.color.blood_alarm_color));
                            canvas.drawCircle(x, y, dp2px(3), alarmPaint);
                        } else {
                            valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));
                            canvas.drawCircle(x, y, dp2px(3), valuePaint);
                        }
                    }
                }
            }
        } else {
            // Cleared on every week draw so points from an earlier data set are never joined to
            // new ones.
            points.clear();
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getHigh() == 0) continue;
                    // Same column centres as the weekday labels and the touch mapping: 40 + 80·i
                    // at chartWidth 690.
                    float x = chartWidth * 0.057971016f + chartWidth * 0.11594203f * i;
                    float y1 = chartHeight - (datas.get(i).getLow() - minTemp) * 1.0f / (maxTemp - minTemp) * chartHeight;
                    float y = chartHeight - (datas.get(i).getHigh() - minTemp) * 1.0f / (maxTemp - minTemp) * chartHeight;

                    if (selectedIndex == i) {
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                        canvas.drawLine(x, dp2px(1) + dp2px(topOffset), x, chartHeight + dp2px(topOffset), gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                    }
                    // Each day shows a low-to-high bar with a dot at the high; the week layout has
                    // no alarm colouring.
                    canvas.drawLine(x, y1, x, y, valuePaint);
                    canvas.drawCircle(x, y, dp2px(3), valuePaint);
                    ChartPoint point = new ChartPoint();
                    point.setX(x);
                    point.setY(y);
                    points.add(point);
                }

                if (points != null && points.size() > 0) {
                    // Consecutive drawn highs are joined, so an empty day is bridged by one line
                    // between its neighbours, and fewer than two points draw no line.
                    for (int i = 0; i < points.size() - 1; i++) {
                        canvas.drawLine(points.get(i).getX(), points.get(i).getY(), points.get(i + 1).getX(), points.get(i + 1).getY(), averagePaint);
                    }
                }
            }
        }
    }

    /**
     * Receives the slot index, the position in the list given to setDatas, each time a touch moves
     * the selection to a new non-empty slot.
     */
    public interface TouchSelectCallback {
        void onCallBack(int index);
    }
}
