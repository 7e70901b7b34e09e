/*
 * Draws one week of sleep records as a custom Android view: seven columns of stacked sleep-stage
 * bars inside a framed grid, weekday letters underneath, and the time window's end labels at the
 * right. Callers set the vertical window with setTimeRange and the records with setDataList, and
 * onMeasure stores the size that every draw step depends on. onDraw paints the background, grid,
 * bars and labels in that order, all with one shared Paint, so each step sets the attributes it
 * needs before drawing. Touch handling picks a column and sets touched, which makes the bar pass
 * draw a marker line, notify the listener and overlay a per-stage duration summary.
 */
package com.dorlebex.hitfitpro.sleep.view;

import app.util.DateUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;
import java.util.List;

import app.sleep.model.SleepSegment;
import app.sleep.model.DailySleepRecord;

import skin.support.content.res.SkinCompatResources;

public class SleepWeekChartView extends View {
    public Context context;

    // 画笔对象
    public Paint paint;

    // 绘图区域的内边距
    public float paddingTop, paddingBottom, paddingLeft, paddingRight;

    // 绘图区域的宽度和高度
    public float viewWidth, viewHeight;

    // 睡眠开始时间和结束时间
    public String startTimeText = "";
    public String endTimeText = "";

    // 睡眠数据列表
    public List<DailySleepRecord> dataList = new ArrayList<>();
    // 图表显示的时间范围（一天中的分钟数）
    public int startMinute = 0;
    /**
     * With the default start of 0 this is a window of 390 minutes, 6.5 hours, drawn from the
     * bottom of the plot to its top.
     */
    public int endMinute = 390;

    // 标记是否被触摸
    public boolean touched = false;
    // 星期标签
    public String[] weekLabels = {"S", "M", "T", "W", "T", "F", "S"};
    // 触摸点坐标
    public float touchX = 0.0f;
    public float touchY = 0.0f;
    // 选中的索引
    public int selectedIndex = -1;
    // 监听器
    public OnDaySelectedListener listener;

    public SleepWeekChartView(Context context) {
        super(context);
        init(context);
    }

    public SleepWeekChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SleepWeekChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paddingTop = dpToPx(0);
        // The bottom padding holds the weekday label row, so the plot area ends 28dp above the
        // view's bottom.
        paddingBottom = dpToPx(28);
        paddingLeft = dpToPx(15);
        paddingRight = dpToPx(15);
    }

    public void setCallBack(SleepWeekChartView.OnDaySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A start later than the end means the window crosses midnight, for example 1320 to 420 for
     * 22:00 to 07:00. This does not call invalidate, so the new window shows on the next redraw.
     */
    public void setTimeRange(int startMinute, int endMinute) {
        this.startMinute = startMinute;
        this.endMinute = endMinute;

        startTimeText = DateUtils.formatHhMm(startMinute);// 且转换成显示字符串
        endTimeText = DateUtils.formatHhMm(endMinute);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_bg_color));
        // Only the plot area is filled; the bottom label strip keeps the view's own background.
        canvas.drawRect(0, 0, viewWidth, viewHeight - paddingBottom, paint);

        // 绘制网格
        drawGrid(canvas);

        // 绘制睡眠柱形图
        drawSleepBars(canvas);

        // 绘制星期和时间标签
        drawLabels(canvas);
    }

    /**
     * 设置睡眠数据
     *
     * @param dataList
     */
    public void setDataList(List<DailySleepRecord> dataList) {
        // Stores the caller's list reference and redraws. A null list is allowed because
        // drawSleepBars checks for it and then draws nothing.
        this.dataList = dataList;
        invalidate();// 重绘
    }

    /**
     * 绘制星期和时间标签
     *
     * @param canvas
     */
    public final void drawLabels(Canvas canvas) {

        // 绘制星期标签
        paint.setTextSize(dpToPx(13));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));

        // The seven day columns share 81% of the inner width, and the remaining 19% on the right
        // holds the time labels. For example, an inner width of 700 px gives 567 / 7 = 81 px per
        // column.
        float columnWidth = ((viewWidth - paddingLeft - paddingRight) * 0.81f) / 7;
        for (int i = 0; i < weekLabels.length; i++) {
            String label = weekLabels[i];
            Rect textBounds = new Rect();
            paint.getTextBounds(label, 0, label.length(), textBounds);
            float textWidth = textBounds.width();
            float textHeight = textBounds.height();
            float x = paddingLeft + i * columnWidth + (columnWidth - textWidth) / 2;
            // Centres the baseline in the bottom padding. With a 56 px padding and 20 px text
            // height, the baseline sits 18 px above the view's bottom.
            float y = viewHeight - (paddingBottom - textHeight) / 2;
            canvas.drawText(label, x, y, paint);
        }

        // 绘制睡眠结束时间

        Rect endRext = new Rect();
        paint.getTextBounds(endTimeText, 0, endTimeText.length(), endRext);
        // The end time goes at the top right because later minutes are drawn higher, and it is
        // right-aligned 10dp inside the frame.
        float x = viewWidth - paddingRight - dpToPx(10) - endRext.width();
        float y = paddingTop + dpToPx(10) + endRext.height();
        canvas.drawText(endTimeText, x, y, paint);

        // 绘制睡眠开始时间
        Rect startRext = new Rect();
        paint.getTextBounds(startTimeText, 0, startTimeText.length(), startRext);
        x = viewWidth - paddingRight - dpToPx(10) - startRext.width();
        // The start time sits just above the plot's bottom edge, which is where minute offset 0 is
        // drawn.
        y = viewHeight - paddingBottom - dpToPx(10);
        canvas.drawText(startTimeText, x, y, paint);
    }

    /**
     * 绘制睡眠柱形图
     *
     * @param canvas
     */
    public final void drawSleepBars(Canvas canvas) {

        // 计算睡眠时间范围内的分钟范围
        int range = endMinute - startMinute + (startMinute > endMinute ? 24 * 60 : 0);
        if (range == 0) {
            return;
        }

        // 计算每分钟所占高度
        float minutToHeight = (viewHeight - paddingTop - paddingBottom) / range;
        if (dataList != null && dataList.size() > 0) {
            // 计算每列的宽度和柱子的宽度
            float columnWidth = ((viewWidth - paddingLeft - paddingRight) * 0.81f) / 7;
            // Each bar is 60% of its column width and is centred by the (columnWidth - barWidth) /
            // 2 offset.
            float barWidth = columnWidth * 0.6f;
            int showDayIndex = -1;

            // 绘制每列的柱形图
            for (int i = 0; i < dataList.size(); i++) {
                // 计算当前列的左边界和右边界
                float left = paddingLeft + i * columnWidth + (columnWidth - barWidth) / 2;
                float right = left + barWidth;

                // 判断是否被触摸选中
                if (selectedIndex == i && dataList.get(i).getSegments() != null && touched) {
                    paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    paint.setStrokeWidth(dpToPx(1));
                    canvas.drawLine((left + right) / 2, paddingTop, (left + right) / 2, viewHeight - paddingBottom, paint);
                    showDayIndex = i;
                    if (listener != null) {
                        this.listener.onDaySelected(selectedIndex);
                    }
                }

                // 绘制当前列的柱形图
                DailySleepRecord record = dataList.get(i);
                for (int j = 0; j < (record.getSegments() != null ? record.getSegments().size() : 0); j++) {
                    SleepSegment segment = (SleepSegment) record.getSegments().get(j);

                    // 计算柱形图的起始位置和结束位置
                    int startLenght = (segment.getStartMinute() - startMinute) + (segment.getStartMinute() < startMinute ? 24 * 60 : 0);
                    int endLength = (segment.getEndMinute() - startMinute) + (segment.getEndMinute() < startMinute ? 24 * 60 : 0);

                    // 绘制柱形图
                    Rect backRect = new Rect((int) left, (int) (viewHeight - paddingBottom - endLength * minutToHeight) - 1, (int) right, (int) (viewHeight - paddingBottom - startLenght * minutToHeight) + 1);


                    // Type 2 is coloured as deep sleep and type 0 as awake. Every other type,
                    // including 3, which drawSummary counts as REM, gets the light-sleep colour
                    // here.
                    if (segment.getType() == 2) {
                        // 深睡
                        paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_deep_color));
                        canvas.drawRect(backRect, paint);
                    } else if (segment.getType() == 0) {
                        // 清醒
                        paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_awake_color));
                        canvas.drawRect(backRect, paint);
                    } else {
                        // 浅睡 and rem
                        paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_light_color));
                        canvas.drawRect(backRect, paint);
                    }

                }
            }


            // The summary is drawn after all bars so that its box sits on top of them.
            if (showDayIndex != -1 && showDayIndex < dataList.size()) {
                drawSummary(dataList.get(showDayIndex).getSegments(), canvas);
            }


        }
    }

    /**
     * 绘制网格
     *
     * @param canvas
     */
    public final void drawGrid(Canvas canvas) {
        paint.setStrokeWidth(dpToPx(1));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        // Draws the four frame edges around the plot area before the inner grid lines.
        canvas.drawLine(paddingLeft, paddingTop, viewWidth - paddingRight, paddingTop, paint);// 上部的边线
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, viewHeight - paddingBottom, paint);// 左边的边线
        canvas.drawLine(viewWidth - paddingRight, paddingTop, viewWidth - paddingRight, viewHeight - paddingBottom, paint);// 右边的边线
        canvas.drawLine(paddingLeft, viewHeight - paddingBottom, viewWidth - paddingRight, viewHeight - paddingBottom, paint);// 底部的边线

        // 水平网格线的行高
        float rowHeight = (viewHeight - paddingTop - paddingBottom) / 10;

        // 每列的宽度
        float columnWidth = ((viewWidth - paddingLeft - paddingRight) * 0.81f) / 7;
        // 绘制水平虚线网格线
        for (int i = 1; i < 10; i++) {
            paint.setStyle(Paint.Style.STROKE);
            // Dashes are 5 px on and 5 px off.
            paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
            // 线条只延伸到星期列区域，不覆盖右侧 19% 的区域
            float startX = paddingLeft;
            // This works out to paddingLeft + 0.81 * innerWidth, the right edge of the seventh day
            // column.
            float stopX = viewWidth - paddingRight - (viewWidth - startX - paddingRight) * 0.19f;
            float startY = paddingTop + i * rowHeight;
            float stopY = paddingTop + i * rowHeight;
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }

        // 绘制垂直网格线
        for (int i = 0; i <= 7; i++) {
            // Eight vertical lines, at i = 0 to 7, bound the seven columns. Leaving the Paint at
            // FILL with no path effect after this loop lets drawSleepBars fill its rectangles
            // solid.
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            float startX = paddingLeft + i * columnWidth;
            float stopX = paddingLeft + i * columnWidth;
            float startY = paddingTop;
            float stopY = viewHeight - paddingBottom;
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }

    }


    /**
     * 绘制摘要
     *
     * @param canvas
     */
    public final void drawSummary(List<SleepSegment> segments, Canvas canvas) {
        // The summary is only shown while a finger is on the chart.
        if (!touched) {
            return;
        }
        // 是否包含清醒的部分
        boolean isAwake = false;
        boolean hasDeep = false, hasLight = false, hasRem = false;
        // These presence flags only size the box. The rows drawn below are chosen by total
        // duration instead.
        for (SleepSegment s : segments) {
            if (s.getType() == 0) {
                isAwake = true;
            }
            if (s.getType() == 1) {
                hasLight = true;
            }
            if (s.getType() == 2) {
                hasDeep = true;
            }
            if (s.getType() == 3) {
                hasRem = true;
            }
        }
        // The awake row is always drawn, plus one row for each other stage that is present.
        int rowCount = 1 + (hasDeep ? 1 : 0) + (hasLight ? 1 : 0) + (hasRem ? 1 : 0);

        // 文字的尺寸和 bounds
        paint.setTextSize(dpToPx(11));
        Rect bounds = new Rect();
        // The deep-sleep label is measured once, and its height is used for every row and for the
        // box height.
        String text = context.getString(R.string.sleep_deep);
        paint.getTextBounds(text, 0, text.length(), bounds);

        // 摘要视图的高度和宽度
        int rectHeight = dpToPx(16) + bounds.height() * rowCount + dpToPx(10) * (rowCount - 1);
        int rectWidth = dpToPx(132);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
        // The rounded box is inset 7dp from the plot's left edge and 6dp from its top, is 132dp
        // wide, and has 10dp corners.
        canvas.drawRoundRect(paddingLeft + dpToPx(7), paddingTop + dpToPx(6), paddingLeft + dpToPx(7) + rectWidth, paddingTop + dpToPx(6) + rectHeight, dpToPx(10), dpToPx(10), paint);

        // 各睡眠阶段的时长（分钟）
        int awake = 0;
        int light = 0;
        int deep = 0;
        int rem = 0;
        for (SleepSegment s : segments) {
            if (s.getType() == 0) {
                // Adding a day before taking the remainder handles segments that cross midnight.
                // Start 1430 and end 20 give (20 - 1430 + 1440) % 1440 = 30 minutes.
                awake += (s.getEndMinute() - s.getStartMinute() + 24 * 60) % (24 * 60);
            }
            if (s.getType() == 1) {
                light += (s.getEndMinute() - s.getStartMinute() + 24 * 60) % (24 * 60);
            }
            if (s.getType() == 2) {
                deep += (s.getEndMinute() - s.getStartMinute() + 24 * 60) % (24 * 60);
            }
            if (s.getType() == 3) {
                rem += (s.getEndMinute() - s.getStartMinute() + 24 * 60) % (24 * 60);
            }
        }

        // index is the 1-based row number. Each drawn stage moves the next one down one row: deep
        // first, then light, then REM, then awake.
        int index = 1;
        int textHeight = bounds.height();

        if (deep > 0) {
            // 深睡标签和时间
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_deep_color));
            // Each label starts 20dp right of the plot's left edge (7dp inset plus 13dp). Its
            // baseline is 10dp + textHeight * index + 10dp * (index - 1).
            canvas.drawText(text, paddingLeft + dpToPx(7) + dpToPx(13), dpToPx(10) + textHeight * index + dpToPx(10) * (index - 1), paint);
            // Formats the total as hours and minutes, with the minutes passed through
            // DateUtils.padTwoLong. For 95 minutes this gives "1 h " followed by the padded 35 and
            // " m".
            String deepString = deep / 60 + " h " + DateUtils.padTwoLong(deep % 60) + " m";
            paint.getTextBounds(deepString, 0, deepString.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            // The value is right-aligned 12dp inside the box's right edge, using the width just
            // measured for it.
            canvas.drawText(deepString, paddingLeft + dpToPx(7) + rectWidth - dpToPx(12) - bounds.width(), dpToPx(10) + textHeight * index + dpToPx(10) * (index - 1), paint);
            index++;
        }

        if (light > 0) {
            // 浅睡标签和时间
            text = context.getString(R.string.sleep_light);
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_light_color));
            canvas.drawText(text, paddingLeft + dpToPx(7) + dpToPx(13), dpToPx(10) + textHeight * index + dpToPx(10) * (index - 1), paint);
            String lightString = light / 60 + " h " + DateUtils.padTwoLong(light % 60) + " m";
            paint.getTextBounds(lightString, 0, lightString.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            canvas.drawText(lightString, paddingLeft + dpToPx(7) + rectWidth - dpToPx(12) - bounds.width(), dpToPx(10) + textHeight * index + dpToPx(10) * (index - 1), paint);
            index++;
        }

        if (rem > 0) {
            // REM睡眠标签和时间
            text = context.getString(R.string.sleep_rem);
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_rem_color));
            canvas.drawText(text, paddingLeft + dpToPx(7) + dpToPx(13), dpToPx(10) + textHeight * index + dpToPx(10) * (index - 1), paint);
            String remString = rem / 60 + " h " + DateUtils.padTwoLong(rem % 60) + " m";
            paint.getTextBounds(remString, 0, remString.length(), bounds);
            paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            canvas.drawText(remString, paddingLeft + dpToPx(7) + rectWidth - dpToPx(12) - bounds.width(), dpToPx(10) + textHeight * index + dpToPx(10) * (index - 1), paint);
            index++;
        }

        // 清醒标签和时间
        text = context.getString(R.string.sleep_awake);
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setColor(SkinCompatResources.getColor(context, R.color.sleep_awake_color));
        canvas.drawText(text, paddingLeft + dpToPx(7) + dpToPx(13), dpToPx(10) + textHeight * index + dpToPx(10) * (index - 1), paint);
        String awakeString = awake / 60 + " h " + DateUtils.padTwoLong(awake % 60) + " m";
        paint.getTextBounds(awakeString, 0, awakeString.length(), bounds);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        canvas.drawText(awakeString, paddingLeft + dpToPx(7) + rectWidth - dpToPx(12) - bounds.width(), dpToPx(10) + textHeight * index + dpToPx(10) * (index - 1), paint);


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops a scrolling parent from intercepting the gesture, so horizontal drags across
        // columns stay with this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every layout calculation in the draw methods and in onTouchEvent reads these stored
        // sizes.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move both update the selection, so dragging the finger moves the marker from
        // column to column.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            touched = true;
            touchX = event.getX();
            touchY = event.getY();
            float columnWidth = ((viewWidth - paddingLeft - paddingRight) * 0.81f) / 7;

            // Only touches over the seven columns change the selection. Touches over the padding
            // or the right-hand 19% still set touched but keep the previous selectedIndex. For
            // example, with paddingLeft 30 and columnWidth 81, touchX 200 gives (200 - 30) / 81 =
            // 2, the third column.
            if (touchX > paddingLeft && touchX < paddingLeft + columnWidth * 7) {
                selectedIndex = (int) ((touchX - paddingLeft) / columnWidth);
                invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting or cancelling hides the marker and summary but keeps selectedIndex.
            touched = false;
            invalidate();
        }
        // Returning true claims the gesture, so the view keeps receiving the move and up events
        // that follow.
        return true;
    }

    /**
     * 选择日期监听器
     */
    public interface OnDaySelectedListener {
        /**
         * day is the column index, 0 to 6, which is also the record's position in dataList.
         */
        void onDaySelected(int day);
    }

    /**
     * 将dp转换为px
     */
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 15dp at density
        // 2.75 gives 41.25 + 0.5 = 41.75, which becomes 41.
        return (int) (dp * density + 0.5f);
    }
}
