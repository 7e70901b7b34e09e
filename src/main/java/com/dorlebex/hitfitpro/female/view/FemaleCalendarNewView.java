/*
 * Draws one month as a seven-column grid of day numbers with a label above the first day, and
 * paints round-capped bars behind days covered by the start/end date pairs given to setDate.
 * Callers set the public year and month fields directly. onDraw does nothing while both are zero;
 * otherwise it calls getRow to get the day count and first weekday before laying out cells.
 * onMeasure sets columnGap, which both drawing passes read. The range pass marks covered days in
 * flags, and the text pass picks each day number's colour from those marks.
 */
package com.dorlebex.hitfitpro.female.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cycle.CycleCalculator;
import format.DateUtils;
import app.model.date.DateEntity;
import util.CalendarUtils;
import app.util.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class FemaleCalendarNewView extends View {
    public int year;
    public int month;
    /**
     * -1 until getRow runs. After that it is the number of days in the month, which bounds both
     * drawing loops and the flags indices.
     */
    public int dayCount = -1;
    /**
     * Calendar.DAY_OF_WEEK of the 1st, 1 for Sunday to 7 for Saturday. Day index d sits in column
     * (d + firstWeekday - 1) % 7, so Sunday is the leftmost column.
     */
    public int firstWeekday;
    public int rowCount = 0;

    public Context context;
    public Paint textPaint;
    public Paint dayPaint;

    public float measuredWidth;
    public float measuredHeight;
    public float contentWidth;
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public float paddingBottom;
    /**
     * Pixels between neighbouring columns. It is set only in onMeasure and read by onDraw.
     */
    public float columnGap;
    public int cellSize = 30; // dp

    public String selectDate;

    /**
     * Vertical gap between rows, in dp.
     */
    public int rowSpacing = 16;
    public String monthText = "";
    /**
     * Strings compared by isDateListed against the key it builds for each day. The list is held by
     * reference from setListDate.
     */
    public List<String> markedDates = new ArrayList<>();

    public int position = 0;

    public Paint linePaint;

    /**
     * Read two at a time as start and end. An odd trailing element is ignored because the loop
     * runs size / 2 times.
     */
    public List<DateEntity> ranges = new ArrayList<>();
    /**
     * Holds one entry per day of the month, 1 when a bar covers that day. Only setDate empties it,
     * so entries added by earlier draws stay. set and get use indices 0 to dayCount-1.
     */
    public List<Integer> flags = new ArrayList<>();

    public FemaleCalendarNewView(Context context) {
        super(context);
        init(context);
    }

    public FemaleCalendarNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FemaleCalendarNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Padding and text sizes are converted from dp to pixels once here. The bar paint has a round
     * cap and a stroke as wide as a cell. A zero-length line therefore draws a filled circle the
     * size of a cell, and a line along a row draws a pill joining the cells.
     */
    public final void init(Context context) {
        this.context = context;
        paddingLeft = DensityUtils.dp2px(context, 15);
        paddingRight = DensityUtils.dp2px(context, 15);
        paddingTop = DensityUtils.dp2px(context, 25);
        paddingBottom = DensityUtils.dp2px(context, 25);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.dp2px(context, 15));
        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(DensityUtils.dp2px(context, 15));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(dpToPx(cellSize));
    }

    /**
     * Rows needed are the ceiling of (dayCount + firstWeekday - 1) / 7, the leading blanks plus
     * the days. Example: a 31-day month starting on Saturday (7) gives 37 cells, and 37 / 7 leaves
     * a remainder, so 6 rows. A 28-day month starting on Sunday (1) gives exactly 4. It also
     * caches dayCount and firstWeekday for onDraw.
     */
    private int getRow() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar.MONTH is zero-based, while month runs from 1 to 12.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        dayCount = CalendarUtils.getDaysInMonth(year, month);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        if ((dayCount + firstWeekday - 1) % 7 == 0) {
            rowCount = (dayCount + firstWeekday - 1) / 7;
        } else {
            rowCount = ((dayCount + firstWeekday - 1) / 7) + 1;
        }
        return rowCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero year and month mean no month has been set, so nothing is drawn.
        if (year == 0 && month == 0) return;
        getRow();

        Log.d("CalendarView", "onDraw: " + year + " " + month + " " + dayCount + " " + firstWeekday + " " + rowCount);

        // lastX/lastY hold the first cell of the bar on the current row. newLastX/newLastY hold
        // the previous covered cell. Zero in both lastX and lastY means no bar has started yet for
        // this pair.
        float lastX = 0;
        float lastY = 0;
        float newLastX = 0;
        float newLastY = 0;
        // ranges holds start and end dates in pairs
        for (int i = 0; i < (ranges.size() / 2); i++) {
            DateEntity startDate = ranges.get(2 * i);
            DateEntity endDate = ranges.get(2 * i + 1);
            lastX = 0;
            lastY = 0;
            newLastX = 0;
            newLastY = 0;
            // Appends a zero for each day so that flags.set(day, 1) below has an index to write
            // to.
            for (int z = 0; z < dayCount; z++) {
                flags.add(0);
            }
            if (startDate != null && endDate != null) {
                for (int day = 0; day < dayCount; day++) {
                    int column = (day + firstWeekday - 1) % 7;
                    int rows = (day + firstWeekday - 1) / 7;
                    // Gives the cell centre in pixels: left padding, the whole cells and gaps
                    // before the column, then half a cell. Example at density 1 with columnGap 20:
                    // column 2 gives 15 + 60 + 40 + 15 = 130.
                    float x = paddingLeft + DensityUtils.dp2px(context, cellSize) * column + column * columnGap + DensityUtils.dp2px(context, cellSize) / 2;
                    float y = paddingTop + DensityUtils.dp2px(context, cellSize) * rows + rows * DensityUtils.dp2px(context, rowSpacing) + DensityUtils.dp2px(context, cellSize) / 2;
                    // A pair whose start and end differ in day, month or year is drawn as a bar.
                    // An identical pair goes to the single-dot branch below.
                    if (startDate.getDay() != endDate.getDay() || startDate.getMonth() != endDate.getMonth() || startDate.getYear() != endDate.getYear()) {
                        // Start and end both fall in the displayed month, so days from start.day
                        // to end.day inclusive are covered.
                        if (startDate.getMonth() == endDate.getMonth() && startDate.getMonth() == month) {
                            if (day + 1 >= startDate.getDay() && day + 1 <= endDate.getDay()) {
                                // The first covered day anchors the bar. The check just after it
                                // sees the same row and draws a zero-length line, which shows as a
                                // dot.
                                if (lastX == 0 && lastY == 0) {
                                    flags.set(day, 1);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                }
                                // If the row changed since the previous covered day, the bar
                                // restarts with a dot at this cell and a new anchor. Otherwise the
                                // line runs from the row's anchor to this cell, which extends the
                                // bar.
                                if (newLastY > 0 && newLastY != y) {
                                    flags.set(day, 1);
                                    canvas.drawLine(x, y, x, y, linePaint);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                } else {
                                    flags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                // Remembers this cell so the next covered day can detect a row
                                // change.
                                newLastX = x;
                                newLastY = y;
                            }
                        } else if (startDate.getMonth() == month) {
                            if (day + 1 >= startDate.getDay()) {
                                if (lastX == 0 && lastY == 0) {
                                    flags.set(day, 1);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                }
                                if (newLastY > 0 && newLastY != y) {
                                    flags.set(day, 1);
                                    // On a row change this draws the segment from the anchor to
                                    // the previous covered cell, then moves the anchor to this
                                    // cell.
                                    canvas.drawLine(lastX, lastY, newLastX, newLastY, linePaint);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                } else {
                                    flags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                // When dayCount equals CycleCalculator.getMonthDayCount(year,
                                // month), the anchor-to-cell segment is drawn once more.
                                if (dayCount == CycleCalculator.getMonthDayCount(year, month)) {
                                    flags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                newLastX = x;
                                newLastY = y;
                            }
                        } else if (endDate.getMonth() == month) {
                            if (day + 1 <= endDate.getDay()) {
                                if (lastX == 0 && lastY == 0) {
                                    flags.set(day, 1);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                }
                                if (newLastY > 0 && newLastY != y) {
                                    flags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, newLastX, newLastY, linePaint);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                } else {
                                    flags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                if (dayCount == CycleCalculator.getMonthDayCount(year, month)) {
                                    flags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                newLastX = x;
                                newLastY = y;
                            }
                        }
                    } else {
                        // Start and end are the same date, so a single dot is drawn on that day
                        // when its month matches.
                        if (day + 1 == startDate.getDay() && month == startDate.getMonth()) {
                            canvas.drawLine(x, y, x, y, linePaint);
                            flags.set(day, 1);
                        }
                    }
                }
            }
        }

        // This second pass draws text over the bars. Here x and y are the cell's top-left corner,
        // not its centre.
        for (int i = 0; i < dayCount; i++) {
            int column = (i + firstWeekday - 1) % 7;
            int rows = (i + firstWeekday - 1) / 7;
            float x = paddingLeft + DensityUtils.dp2px(context, cellSize) * column + column * columnGap;
            float y = paddingTop + DensityUtils.dp2px(context, cellSize) * rows + rows * DensityUtils.dp2px(context, rowSpacing);
            // The month label is drawn once, before day 1. It is centred on that day's column and
            // sits 5 dp above the first row, inside the top padding. The text size goes to 17 dp
            // and is then restored to 15 dp for the day numbers.
            if (i == 0) {
                textPaint.setTextSize(DensityUtils.dp2px(context, 17));
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                String text = monthText;
                Rect rect = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), rect);
                float textX = x + DensityUtils.dp2px(context, (float) cellSize / 2) - rect.width() / 2;
                float textY = y - DensityUtils.dp2px(context, 5);
                canvas.drawText(text, textX, textY, textPaint);
                textPaint.setTextSize(DensityUtils.dp2px(context, 15));
            }
            int day = i + 1;
            // Marked dates get the theme colour on textPaint.
            if (isDateListed(day)) {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
            } else {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            }
            String text = String.valueOf(day);
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            // Centres the number horizontally. The vertical formula places the baseline so the
            // glyph bounds sit mid-cell. Example: a 30 px cell with text 11 px tall gives y + 9.5
            // + 11.
            float textX = x + (DensityUtils.dp2px(context, cellSize) - rect.width()) / 2;
            float textY = y + (DensityUtils.dp2px(context, cellSize) - rect.height()) / 2 + rect.height();
            // When flags has entries, the number is drawn with dayPaint, in a separate colour for
            // covered days. The marked-date colour set on textPaint above therefore shows only
            // when flags is empty.
            if (flags != null && flags.size() != 0) {
                if (flags.get(i) == 1) {
                    dayPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
                    canvas.drawText(text, textX, textY, dayPaint);
                } else {
                    dayPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawText(text, textX, textY, dayPaint);
                }
            } else {
                canvas.drawText(text, textX, textY, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        // Height reserves six rows and five row gaps plus padding, whatever the month needs.
        // Example at density 1: 180 + 80 + 50 = 310 px.
        measuredHeight = (DensityUtils.dp2px(context, cellSize) * 6) + (5 * DensityUtils.dp2px(context, rowSpacing)) + paddingTop + paddingBottom;
        contentWidth = measuredWidth - paddingLeft - paddingRight;
        // Spreads the width left after seven cells across the six gaps. Example: 360 px wide at
        // density 1 leaves 330 px of content, and 330 - 210 = 120, so each gap is 20 px.
        columnGap = (contentWidth - (DensityUtils.dp2px(context, cellSize) * 7)) / 6f;
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

    /**
     * Builds the key from year, DateUtils.padZero(month) and DateUtils.padZero(day) joined by
     * dashes. Returns true only when markedDates is non-null and contains that exact string.
     */
    public final boolean isDateListed(int day) {
        String monthDay = year + "-" + DateUtils.padZero(month) + "-" + DateUtils.padZero(day);
        if (markedDates != null && markedDates.contains(monthDay)) {
            return true;
        }
        return false;
    }

    public void setMonthText(String text) {
        this.monthText = text;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 30 dp at density 2.75
     * gives 82.5 + 0.5 = 83.
     */
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Keeps the list by reference and does not request a redraw, so the change shows on the next
     * draw.
     */
    public void setListDate(List<String> markedDates) {
        this.markedDates = markedDates;
    }

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnCallBack(CallBack callBack) {
    }

    public interface CallBack {

    }

    /**
     * Chooses the bar colour for types 1 to 5; any other value keeps the current colour. No redraw
     * is requested.
     */
    public void setColor(int type){
        switch (type){
            case 1:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_red));
                break;
            case 2:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_pick));
                break;
            case 3:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_purple));
                break;
            case 4:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_pinkishPurple));
                break;
            case 5:
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.velveVio_green));
                break;
            default: break;
        }
    }

    /**
     * Keeps the list by reference, empties flags so the next draw rebuilds them, and requests a
     * redraw.
     */
    public void setDate(List<DateEntity> dates){
        this.ranges = dates;
        this.flags.clear();
        invalidate();
    }

}
