/*
 * Draws one month as a seven-column grid with a label, range bars behind the days in setDate's
 * start/end pairs, and a circle behind a selected day that a tap can choose. setYearMonth stores
 * the month and requests both layout and a redraw. onMeasure calls getRow so the height fits the
 * month's actual row count, and it sets columnGap, which onDraw and onTouchEvent both read. Each
 * onDraw clears drawnFlags, marks the days covered by bars, then draws the numbers coloured from
 * those marks. A tap records selectDate, and the next draw highlights that day and reports it to
 * the listener if one is set.
 */
package com.dorlebex.hitfitpro.female.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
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

public class FemaleCalendarView extends View {
    public int year;
    public int month;
    /**
     * -1 until getRow runs, so a touch before the first measure or draw matches no cell.
     */
    public int dayCount = -1;
    /**
     * Calendar.DAY_OF_WEEK of the 1st, 1 for Sunday to 7 for Saturday. It gives the leading blank
     * cells in the first row.
     */
    public int firstWeekday;
    public int rowCount = 0;

    public Context context;
    public Paint textPaint;
    public Paint dayPaint;
    /**
     * Position of the last ACTION_DOWN in view pixels, used for the cell hit test.
     */
    public float touchX;
    public float touchY;

    public float measuredWidth;
    public float measuredHeight;
    public float contentWidth;
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public float paddingBottom;
    /**
     * Pixels between columns. onMeasure sets it; drawing and hit testing both depend on it.
     */
    public float columnGap;
    public int cellSize = 30; // dp

    /**
     * Compared with the year-MM-dd style key built by isSelectedDate. It is set by a tap or by
     * setSelectDate, and null matches no day.
     */
    public String selectDate;

    public int rowSpacing = 16;
    public String monthText = "";
    /**
     * Dates highlighted by isDateListed. The list is held by reference.
     */
    public List<String> markedDates = new ArrayList<>();

    public int position = 0;

    public Paint linePaint;

    /**
     * Read two at a time as start and end. An odd trailing element is skipped.
     */
    public List<DateEntity> dateRanges = new ArrayList<>();
    /**
     * Rebuilt on each draw. It holds 1 at a day's index when a bar covers that day and 0
     * otherwise.
     */
    public List<Integer> drawnFlags = new ArrayList<>();

    public FemaleCalendarView(Context context) {
        super(context);
        init(context);
    }

    public FemaleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FemaleCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The bar stroke is as wide as a cell and round-capped. A zero-length line therefore paints a
     * cell-sized dot, and a line along a row paints one continuous pill.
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
     * Asks for a layout pass as well as a redraw, since onMeasure sizes the view from the row
     * count.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        requestLayout();
        invalidate();
    }

    /**
     * Caches dayCount and firstWeekday and returns the ceiling of (dayCount + firstWeekday - 1) /
     * 7. Example: a 30-day month starting on Monday (2) has 31 cells, 4 full weeks plus a
     * remainder, so 5 rows.
     */
    private int getRow() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, while month is 1 to 12.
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
        // No month has been set while both fields are zero.
        if (year == 0 && month == 0) return;
        getRow();
        // Starts each draw with no flags. With no range pairs the list stays empty, and the text
        // pass then uses textPaint instead of dayPaint.
        drawnFlags.clear();

        Log.d("CalendarView", "onDraw: " + year + " " + month + " " + dayCount + " " + firstWeekday + " " + rowCount);

        // lastX/lastY anchor the bar segment of the current row. newLastX/newLastY track the
        // previous covered cell. Both lastX and lastY at zero means the pair has not started a bar
        // yet.
        float lastX = 0;
        float lastY = 0;
        float newLastX = 0;
        float newLastY = 0;
        // dateRanges holds start and end dates in pairs
        for (int i = 0; i < (dateRanges.size() / 2); i++) {
            DateEntity startDate = dateRanges.get(2 * i);
            DateEntity endDate = dateRanges.get(2 * i + 1);
            lastX = 0;
            lastY = 0;
            newLastX = 0;
            newLastY = 0;
            // Each pair appends dayCount zeros, so indices 0 to dayCount-1 always exist for
            // set(day, 1). Only those indices are read.
            for (int z = 0; z < dayCount; z++) {
                drawnFlags.add(0);
            }
            if (startDate != null && endDate != null) {
                for (int day = 0; day < dayCount; day++) {
                    int column = (day + firstWeekday - 1) % 7;
                    int rows = (day + firstWeekday - 1) / 7;
                    // Cell centre: padding, preceding cells and gaps, then half a cell. Example at
                    // density 1 with a 20 px gap: column 3 gives 15 + 90 + 60 + 15 = 180.
                    float x = paddingLeft + DensityUtils.dp2px(context, cellSize) * column + column * columnGap + DensityUtils.dp2px(context, cellSize) / 2;
                    float y = paddingTop + DensityUtils.dp2px(context, cellSize) * rows + rows * DensityUtils.dp2px(context, rowSpacing) + DensityUtils.dp2px(context, cellSize) / 2;
                    // Differing start and end dates produce a bar. An identical pair falls through
                    // to a single dot.
                    if (startDate.getDay() != endDate.getDay() || startDate.getMonth() != endDate.getMonth() || startDate.getYear() != endDate.getYear()) {
                        // Both ends lie in the displayed month, so days start.day to end.day are
                        // covered.
                        if (startDate.getMonth() == endDate.getMonth() && startDate.getMonth() == month) {
                            if (day + 1 >= startDate.getDay() && day + 1 <= endDate.getDay()) {
                                // The first covered day sets the anchor. The row test below then
                                // sees no change and draws a dot at this cell.
                                if (lastX == 0 && lastY == 0) {
                                    drawnFlags.set(day, 1);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                }
                                // A new row breaks the bar: a dot is drawn here and the anchor
                                // moves. On the same row, the line is stretched from the anchor to
                                // this cell.
                                if (newLastY > 0 && newLastY != y) {
                                    drawnFlags.set(day, 1);
                                    canvas.drawLine(x, y, x, y, linePaint);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                } else {
                                    drawnFlags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                newLastX = x;
                                newLastY = y;
                            }
                        } else if (startDate.getMonth() == month) {
                            if (day + 1 >= startDate.getDay()) {
                                if (lastX == 0 && lastY == 0) {
                                    drawnFlags.set(day, 1);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                }
                                if (newLastY > 0 && newLastY != y) {
                                    drawnFlags.set(day, 1);
                                    // On a row change this draws the anchor-to-previous-cell
                                    // segment before re-anchoring at this cell.
                                    canvas.drawLine(lastX, lastY, newLastX, newLastY, linePaint);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                } else {
                                    drawnFlags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                // When dayCount equals CycleCalculator.getMonthDayCount(year,
                                // month), the anchor-to-cell segment is drawn a second time.
                                if (dayCount == CycleCalculator.getMonthDayCount(year, month)) {
                                    drawnFlags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                newLastX = x;
                                newLastY = y;
                            }
                        } else if (endDate.getMonth() == month) {
                            if (day + 1 <= endDate.getDay()) {
                                if (lastX == 0 && lastY == 0) {
                                    drawnFlags.set(day, 1);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                }
                                if (newLastY > 0 && newLastY != y) {
                                    drawnFlags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, newLastX, newLastY, linePaint);
                                    lastX = x;
                                    newLastX = lastX;
                                    lastY = y;
                                    newLastY = lastY;
                                } else {
                                    drawnFlags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                if (dayCount == CycleCalculator.getMonthDayCount(year, month)) {
                                    drawnFlags.set(day, 1);
                                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                                }
                                newLastX = x;
                                newLastY = y;
                            }
                        }
                    } else {
                        // An identical start and end mark one day with a dot when its month
                        // matches.
                        if (day + 1 == startDate.getDay() && month == startDate.getMonth()) {
                            canvas.drawLine(x, y, x, y, linePaint);
                            drawnFlags.set(day, 1);
                        }
                    }
                }
            }
        }

        // Text pass over the bars, using each cell's top-left corner.
        for (int i = 0; i < dayCount; i++) {
            int column = (i + firstWeekday - 1) % 7;
            int rows = (i + firstWeekday - 1) / 7;
            float x = paddingLeft + DensityUtils.dp2px(context, cellSize) * column + column * columnGap;
            float y = paddingTop + DensityUtils.dp2px(context, cellSize) * rows + rows * DensityUtils.dp2px(context, rowSpacing);
            // The label is drawn once, centred over day 1's column and 5 dp above the first row in
            // the top padding. The size returns to 15 dp afterwards.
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
            if (isSelectedDate(day)) {
                // A filled circle of cell diameter is drawn behind the number with textPaint's
                // current colour, which is left from the previous day, or the label colour for day
                // 1. The number colour then switches to theme_text_color6.
                canvas.drawCircle(x + DensityUtils.dp2px(context, (float) cellSize / 2), y + DensityUtils.dp2px(context, (float) cellSize / 2), DensityUtils.dp2px(context, cellSize / 2), textPaint);
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
                // This runs from onDraw, so the listener is called on every redraw that shows the
                // selected day, not only after a tap.
                if (listener != null) {
                    listener.onDaySelected(year, month, day, position);
                }
            } else {
                // Days that are not selected use the theme colour when listed and the plain text
                // colour otherwise.
                if (isDateListed(day)) {
                    textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
                } else {
                    textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                }
            }
            String text = String.valueOf(day);
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            // Horizontal centring plus a baseline that puts the glyph bounds mid-cell. Example: a
            // 30 px cell with text 11 px tall gives y + 9.5 + 11.
            float textX = x + (DensityUtils.dp2px(context, cellSize) - rect.width()) / 2;
            float textY = y + (DensityUtils.dp2px(context, cellSize) - rect.height()) / 2 + rect.height();
            // With any flags present, dayPaint's two colours replace textPaint's, so the selected
            // and listed colours show only when no pair was drawn.
            if (drawnFlags != null && drawnFlags.size() != 0) {
                if (drawnFlags.get(i) == 1) {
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
        int row = getRow();
        // Height fits the month: rows of cells, one spacing fewer than rows, plus padding. Example
        // at density 1 with 5 rows: 150 + 64 + 50 = 264 px.
        measuredHeight = (DensityUtils.dp2px(context, cellSize) * row) + ((row - 1) * DensityUtils.dp2px(context, rowSpacing)) + paddingTop + paddingBottom;
        contentWidth = measuredWidth - paddingLeft - paddingRight;
        // Splits the width left after seven cells across six gaps. Example: 330 px of content
        // minus 210 px of cells gives 20 px per gap.
        columnGap = (contentWidth - (DensityUtils.dp2px(context, cellSize) * 7)) / 6f;
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled. The value from View.onTouchEvent decides whether later
        // events of the gesture arrive.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();

            // Repeats onDraw's top-left cell formula, so hits line up with the drawn cells as long
            // as columnGap and dayCount are current.
            for (int i = 0; i < dayCount; i++) {
                int column = (i + firstWeekday - 1) % 7;
                int row = (i + firstWeekday - 1) / 7;
                float x = paddingLeft + DensityUtils.dp2px(context, cellSize) * column + column * columnGap;
                float y = paddingTop + DensityUtils.dp2px(context, cellSize) * row + row * DensityUtils.dp2px(context, rowSpacing);
                // The hit box is 30 dp square from the cell corner, equal to the default cellSize.
                // A tap outside every cell leaves selectDate unchanged but still redraws.
                if (touchY >= y && touchY < y + DensityUtils.dp2px(context, 30) && touchX >= x && touchX < x + DensityUtils.dp2px(context, 30)) {
                    selectDate = year + "-" + DateUtils.padZero(month) + "-" + DateUtils.padZero(i + 1);
                }
            }
            // The redraw shows the new selection and, through onDraw, notifies the listener.
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    public void setMonthText(String text) {
        this.monthText = text;
    }

    /**
     * Joins year, DateUtils.padZero(month) and DateUtils.padZero(day) with dashes. Returns true
     * only for a non-null markedDates that contains that string.
     */
    public final boolean isDateListed(int day) {
        String monthDay = year + "-" + DateUtils.padZero(month) + "-" + DateUtils.padZero(day);
        if (markedDates != null && markedDates.contains(monthDay)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the same key as isDateListed. equals returns false when selectDate is null.
     */
    public final boolean isSelectedDate(int day) {
        String monthDay = year + "-" + DateUtils.padZero(month) + "-" + DateUtils.padZero(day);
        if (monthDay.equals(selectDate)) {
            return true;
        }
        return false;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. Example: 30 dp at
     * density 1.5 gives 45.5, which becomes 45.
     */
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Stored by reference with no redraw, so the change appears on the next draw.
     */
    public void setListDate(List<String> markedDates) {
        this.markedDates = markedDates;
    }

    /**
     * Sets the selection without redrawing. The listener fires on the next draw that shows this
     * day.
     */
    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Receives the selected date and the value last passed to setPosition.
     */
    public interface DaySelectListener {
        void onDaySelected(int year, int month, int day, int position);
    }

    /**
     * May be null, in which case selection is drawn but not reported.
     */
    public DaySelectListener listener;

    public void setOnCallBack(DaySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the bar colour for types 1 to 5; any other value leaves it unchanged. It takes effect
     * on the next draw.
     */
    public void setColor(int type) {
        switch (type) {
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
            default:
                break;
        }
    }

    /**
     * Keeps the list by reference and redraws. drawnFlags is rebuilt on that draw.
     */
    public void setDate(List<DateEntity> dates) {
        this.dateRanges = dates;
        invalidate();
    }
}
