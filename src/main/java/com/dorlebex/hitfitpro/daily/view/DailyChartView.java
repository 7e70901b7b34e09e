/*
 * Draws a bar chart in one of two layouts chosen by chartType: type 1 places thin bars between
 * 00:00 and 23:59 labels, and type 2 places seven wide bars under weekday names. onLayout derives
 * chartWidth and chartHeight, which every drawing and hit-test step scales from. onDraw paints
 * grid, labels and bars in that order, so the bars sit on top. setData replaces the values and
 * clears the selection, and a touch drag picks the bar under the finger, stores it in
 * selectedIndex, reports it through TouchSelectCallBack and redraws with a highlight line.
 */
package com.dorlebex.hitfitpro.daily.view;

import app.util.FormatUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.view.common.BaseView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DailyChartView extends BaseView {

    public Paint linePaint;
    public Paint dashPaint;
    public Paint barPaint;
    public Paint textPaint;
    public Paint labelPaint;
    public Paint hintPaint;

    public int viewWidth, viewHeight; //本view宽高
    public int chartHeight, chartWidth; //表格宽高
    public int centerX, centerY; //本view中心点
    /**
     * These colors are read from resources in field initializers, which run after the super
     * constructor and before initPaints copies them into the paints.
     */
    public int lineColor = getResources().getColor(R.color.theme_text_color5);
    public int axisColor = getResources().getColor(R.color.theme_text_color5);
    public int barColor = getResources().getColor(R.color.theme_color);
    public int textColor = getResources().getColor(R.color.theme_text_color2);
    public int bottomMargin = 30; //坐标尺底部边距
    public float leftMargin = 0f, rightMargin = 0f, topMargin = 0f;
    public TouchSelectCallBack touchCallBack;

    /**
     * The value that maps to a full-height bar; bars scale as value / maxValue of chartHeight, so
     * it is expected to be positive.
     */
    public int maxValue = 2000;
    public int chartType = 1;
    /**
     * A raw list whose elements are cast with (int), so each must be an Integer; a 0 entry is
     * neither drawn nor selectable.
     */
    public List values = new ArrayList();
    /**
     * Strings that drawLabels draws up the right side from bottom to top, supplied through
     * setAvgList.
     */
    public List labels = new ArrayList();
    /**
     * -1 means no bar is highlighted.
     */
    public int selectedIndex = -1;
    public Context context;

    public DailyChartView(Context context) {
        super(context);
        initPaints(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops parent containers from intercepting the gesture, so drags stay with the chart for
        // bar selection.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public DailyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DailyChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public void setData(List data, int type, int maxV) {
        // The selection is cleared because the old index may not refer to the same bar, or to any
        // bar, in the new list.
        this.selectedIndex = -1;
        this.values = data;
        this.chartType = type;
        this.maxValue = maxV;
        invalidate();
    }

    private void initPaints(Context mContext) {

        context = mContext;

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dp2px(1f));
        linePaint.setColor(lineColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dp2px(1f));
        // Dashes are 10px on and 10px off, starting 30px into the pattern.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(lineColor);
        dashPaint.setPathEffect(dashPathEffect);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(dp2px(6f));
        barPaint.setColor(barColor);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dp2px(13));

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(dp2px(13));

        hintPaint = new Paint();
        hintPaint.setStyle(Paint.Style.FILL);
        hintPaint.setAntiAlias(true);
        hintPaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color6));
        hintPaint.setTextSize(dp2px(13));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The drawable height excludes a 1dp border at top and bottom plus bottomMargin and
        // topMargin, both in dp; for example, a 300px view at density 2 gives 300 - 4 - 60 - 0 =
        // 236px.
        chartHeight = getMeasuredHeight() - dp2px(2f) - dp2px(bottomMargin) - dp2px(topMargin);
        chartWidth = getMeasuredWidth() - dp2px(2f);
        viewWidth = getMeasuredWidth() - dp2px(2f);
        viewHeight = getMeasuredHeight() - dp2px(2f);
        centerX = chartWidth / 2 + dp2px(1f);
        centerY = chartHeight / 2 + dp2px(1f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawLabels(canvas);
        drawBars(canvas);
    }

    /**
     * Outlines the chart and draws the vertical dividers and two dashed guide lines at about one
     * and two thirds of the height; chart types other than 1 and 2 get no grid.
     */
    private void drawGrid(Canvas canvas) {
        //外框
        if (chartType == 1) {
            //矩形

            canvas.drawRect(dp2px(1f), dp2px(topMargin) + dp2px(1f),
                    chartWidth, dp2px(topMargin) + chartHeight, linePaint);

            //4条竖线
            canvas.drawLine(chartWidth * 0.21449275f, dp2px(topMargin) + dp2px(0f),
                    chartWidth * 0.21449275f, dp2px(topMargin) + chartHeight, linePaint);

            canvas.drawLine(chartWidth * 0.4289855f, dp2px(topMargin) + dp2px(0f),
                    chartWidth * 0.4289855f, dp2px(topMargin) + chartHeight, linePaint);
            canvas.drawLine(chartWidth * 0.6434783f, dp2px(topMargin) + dp2px(0f),
                    chartWidth * 0.6434783f, dp2px(topMargin) + chartHeight, linePaint);
            canvas.drawLine(chartWidth * 0.857971f, dp2px(topMargin) + dp2px(0f),
                    chartWidth * 0.857971f, dp2px(topMargin) + chartHeight, linePaint);

            //2条横线
            canvas.drawLine(dp2px(1f), dp2px(topMargin) + chartHeight * 0.34166667f,
                    chartWidth * 0.857971f, dp2px(topMargin) + chartHeight * 0.3375f,
                    dashPaint);
            canvas.drawLine(dp2px(1f), dp2px(topMargin) + chartHeight * 0.675f,
                    chartWidth * 0.857971f, dp2px(topMargin) + chartHeight * 0.67083335f,
                    dashPaint);
        } else if (chartType == 2) {
            //外框
            canvas.drawRect(dp2px(1f), dp2px(topMargin) + dp2px(1f),
                    chartWidth, dp2px(topMargin) + chartHeight, linePaint);

            //7条竖线
            for (int i = 1; i <= 7; i++) {
                // Type 2 divides the width into units of 1/345 with one line every 40 units, so at
                // chartWidth 690 the lines fall at x = 80, 160, and so on up to 560, one per
                // weekday slot.
                float maxWidth = 345;
                float spanW = 40;
                canvas.drawLine((i * spanW * 1f / maxWidth) * chartWidth, dp2px(topMargin) + dp2px(0f),
                        (i * spanW * 1f / maxWidth) * chartWidth, dp2px(topMargin) + chartHeight, linePaint);
            }

            //2条横线
            canvas.drawLine(dp2px(1f), dp2px(topMargin) + chartHeight * 0.34166667f,
                    chartWidth * 0.8115942f, dp2px(topMargin) + chartHeight * 0.3375f,
                    dashPaint);
            // At chartWidth 690 the dashed lines end at about x = 560, where the seventh vertical
            // line is drawn.
            canvas.drawLine(dp2px(1f), dp2px(topMargin) + chartHeight * 0.675f,
                    chartWidth * 0.8115942f, dp2px(topMargin) + chartHeight * 0.67083335f,
                    dashPaint);
        }
    }

    /**
     * Draws the right-hand value labels and the bottom axis labels; labels must already be set
     * before the draw, because setAvgList does not trigger a redraw itself.
     */
    public final void drawLabels(Canvas canvas) {
        //横向均值
        float fixY = dp2px(topMargin) + chartHeight - viewHeight * 0.05f;
        for (int i = 0; i < labels.size(); i++) {
            String avgStr = (String) labels.get(i);
            // Labels are a quarter of viewHeight apart, starting 5% of viewHeight above the chart
            // bottom; with viewHeight 296 and chartHeight 236 the baselines are 221.2, 147.2 and
            // 73.2.
            float spacing = viewHeight * 1f / 4f;
            Rect rect = new Rect();
            textPaint.getTextBounds(avgStr, 0, avgStr.length(), rect);
            // Each label is centered horizontally on chartWidth minus 0.057971 of the width, using
            // its measured text bounds.
            canvas.drawText((String) labels.get(i), chartWidth - (float) rect.width() / 2f - chartWidth * 0.057971016f,
                    fixY - spacing * i, textPaint);
        }

        // bottomRemain is the strip under the chart, 60px in the example above; the bottom labels
        // sit at its middle, shifted down 7dp.
        float bottomRemain = viewHeight - dp2px(topMargin) - chartHeight;
        float spaceX = chartWidth * 0.857971f - chartWidth * 0.11594203f;
        //底部
        if (chartType == 1) {
            canvas.drawText("00:00", dp2px(5f), (float) viewHeight - bottomRemain * 1f / 2f + dp2px(7f), labelPaint);
            // At chartWidth 690 the end label starts at about x = 512.
            canvas.drawText("23:59", spaceX, (float) viewHeight - bottomRemain * 1f / 2f + dp2px(7f), labelPaint);
        } else if (chartType == 2) {
            String[] weeks = new String[] {
                    FormatUtils.getWeekdayName(0),
                    FormatUtils.getWeekdayName(1),
                    FormatUtils.getWeekdayName(2),
                    FormatUtils.getWeekdayName(3),
                    FormatUtils.getWeekdayName(4),
                    FormatUtils.getWeekdayName(5),
                    FormatUtils.getWeekdayName(6)};
            for (int i = 0; i < 7; i++) {
                Rect rect = new Rect();
                textPaint.getTextBounds(weeks[i], 0, weeks[i].length(), rect);
                // startX matches the type-2 bar left edge in drawBars, so each weekday name is
                // centered over its bar: at chartWidth 690 bar 2 spans 180 to 220 and its label is
                // centered on 200.
                float startX = (float) (chartWidth * 0.11594202898550725 * i) + (float) (chartWidth * 0.028985507246376812);
                float pX = (startX + (chartWidth * 0.057971016f + startX)) / 2f - rect.width() / 2;
                canvas.drawText(weeks[i], pX, (float) viewHeight - bottomRemain * 1f / 2f + dp2px(7f), textPaint);
            }
        }
    }

    /**
     * Draws one rounded-top bar for each nonzero value, rising from y = chartHeight to value /
     * maxValue of chartHeight, and a vertical highlight line through the selected bar.
     */
    private void drawBars(Canvas canvas) {
        if (chartType == 1) {
            if (values != null && values.size() > 0) {
                //柱状图，圆角
                for (int i = 0; i < values.size(); i++) {
                    //柱状图空的时候不画
                    if ((int) values.get(i) == 0) continue;

                    float barWidth = (float) (chartWidth * 0.017391304347826087);
                    // Bars and gaps share one width, so bar i spans barWidth*(2i+1) to
                    // barWidth*(2i+2); at chartWidth 690 barWidth is 12 and bar 1 covers x 36 to
                    // 48.
                    float left = chartWidth * 0.017391304f * (i + 1) + barWidth * i ;
                    float right = left + barWidth;
                    // For example, value 1000 with maxValue 2000 and chartHeight 236 gives a top
                    // of 118.
                    float top = chartHeight - (int) values.get(i) * 1f / maxValue * (float) chartHeight;
                    if (selectedIndex == i) {
                        // linePaint is shared with the grid, so its color is switched for the
                        // highlight line and set back to the grid color right after.
                        linePaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                        canvas.drawLine(left + (right - left) * 1f / 2f, 0f, left + (right - left) * 1f / 2f, chartHeight, linePaint);
                        linePaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color5));
                    }
                    canvas.drawRect(left, chartHeight, right, top, barPaint);
                    // A half circle of diameter barWidth, swept from -180 to 0 degrees, caps the
                    // bar; it is centered 1px below top so it overlaps the rectangle's edge.
                    canvas.drawArc(new RectF(left, top + 1f - (right - left) * 1f / 2f, right, top + 1f + (right - left) * 1f / 2f), -180, 180f, false, barPaint);

                }
            }
        } else if (chartType == 2) {
            if (values != null && values.size() > 0) {
                //柱状图，圆角
                for (int i = 0; i < values.size(); i++) {
                    //柱状图空的时候不画
                    if ((int) values.get(i) == 0) continue;

                    float barWidth = chartWidth * 0.057971016f;
                    // The seven slots are each 0.115942 of the width, with the bar offset 0.028986
                    // into its slot; at chartWidth 690 bar i spans 80i + 20 to 80i + 60, centered
                    // between two grid lines.
                    float left = (float) (chartWidth * 0.11594202898550725 * i) + (float) (chartWidth * 0.028985507246376812);
                    float right = left + barWidth;
                    float top = chartHeight - (int) values.get(i) * 1f / maxValue * chartHeight;
                    if (selectedIndex == i) {
                        linePaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                        canvas.drawLine(left + (right - left) * 1f / 2f, 0f, left + (right - left) * 1f / 2f, chartHeight, linePaint);
                        linePaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color5));
                    }
                    canvas.drawRect(left, chartHeight, right, top, barPaint);
                    canvas.drawArc(new RectF(left, top + 1f - (right - left) * 1f / 2f, right, top + 1f + (right - left) * 1f / 2f), -180, 180f, false, barPaint);
                }
            }
        }
    }

    /**
     * Down and move events hit-test the x coordinate against the current layout; a new, nonzero,
     * in-range bar becomes selected, the callback fires with its index and the view redraws. Up
     * and cancel change nothing, so the last bar touched stays selected, and returning true keeps
     * the move events coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = -1;
                if (chartType == 1) {
                    // The step follows the type-1 bar pitch: at chartWidth 690, spaceW = (592 -
                    // 288) / 25 = 12.16, so the step is 24.16 and x = 50 maps to index 2.
                    float spaceW = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24f) / 25f;
                    index = (int) (event.getX() / (spaceW + chartWidth * 0.017391304f));
                    // The cast truncates toward zero, so x just left of the view still gives index
                    // 0; the index != selectedIndex test avoids repeated callbacks while the
                    // finger stays on one bar.
                    if (index >= 0 && index != selectedIndex && index < values.size()) {
                        int value = (int) values.get(index);
                        if (value != 0) {
                            selectedIndex = index;
                            if (touchCallBack != null) {
                                touchCallBack.onCallBack(index);
                            }
                            invalidate();
                        }
                    }
                } else {
                    // Any chartType other than 1 uses the weekly pitch of 0.115942 of the width,
                    // which is 80px at chartWidth 690, so x = 170 selects index 2.
                    float oneSpace = chartWidth * 0.11594203f - chartWidth * 0.017391304f;
                    index = (int) (event.getX() / (oneSpace + chartWidth * 0.017391304f));
                    if (index >= 0 && index != selectedIndex && index < values.size()) {
                        int value = (int) values.get(index);
                        if (value != 0) {
                            selectedIndex = index;
                            if (touchCallBack != null) {
                                touchCallBack.onCallBack(index);
                            }
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    public void setOnTouchSelectCallBack(TouchSelectCallBack callBack) {
        // At most one listener is kept; a new one replaces the old.
        touchCallBack = callBack;
    }

    public interface TouchSelectCallBack {
        void onCallBack(int index);
    }

    /**
     * Does not redraw; the new labels appear at the next draw.
     */
    public void setAvgList(List<String> list) {
        this.labels = list;
    }

    public void setColor(int color) {
        // Updates both the field and barPaint, then redraws, so the new bar color shows at once.
        this.barColor = color;
        barPaint.setColor(barColor);
        invalidate();
    }

    public void setIndex(int index) {
        // Neither redraws nor calls touchCallBack; the highlight appears at the next draw.
        this.selectedIndex = index;
    }

    public void setType(int type) {
        // Keeps the current values and selection, which are then laid out with the other type's
        // geometry.
        chartType = type;
        invalidate();
    }
}
