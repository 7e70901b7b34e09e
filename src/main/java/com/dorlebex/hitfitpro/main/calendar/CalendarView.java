/*
 * Draws one month as a seven-column day grid with the month name above the first day, and turns a
 * short tap on a past or current day into a selection. getRow derives the day count, the weekday
 * of day 1 and the row count. onMeasure uses these for the height and column spacing, while onDraw
 * and onTouchEvent both recompute each cell's top-left corner with the same formula, so the two
 * must stay in step. Days are colored by selection, by recorded dates from listDates and by
 * whether they lie after today. The setters must supply selectedDate and the year and month before
 * drawing.
 */
package com.dorlebex.hitfitpro.main.calendar;

import common.NumberUtils;
import util.DateUtils;
import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarView extends View {

    public Context context;
    public Paint paint;
    public float contentWidth;//主体宽度

    public float measuredWidth;//控件宽度

    public float measuredHeight;//控件高度

    public int year;
    public int month;

    /**
     * Days in the shown month; it stays -1 until getRow runs, which leaves the touch loop with no
     * cell to hit.
     */
    public int dayCount = -1;

    public int firstWeekday; // 1=周日 … 7=周六

    public int rowCount = 0;
    //文本布局
    public float gridLeft;

    public float gridTop;
    public float gridRight;

    public float gridBottom;

    /**
     * Cell edge in dp, also the diameter of the selection circle.
     */
    public int cellSize = 30;

    public String monthText = "";
    /**
     * Horizontal gap in pixels between columns, computed in onMeasure.
     */
    public float cellSpacing;

    public float touchX;
    public float touchY;
    public List<String> listDates = new ArrayList<>();

    /**
     * Vertical gap in dp between rows.
     */
    public int rowSpacing = 16;


    public interface OnDayClickListener {
        void onDayClick(int year, int month, int day, int position);
    }

    public OnDayClickListener listener;
    public int position = 0;
    public String selectedDate;

    public CalendarView(Context context) {
        super(context);
        initPaint(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Counts the leading blank cells (firstWeekday - 1, so a Sunday start gives none) plus the
     * days, and rounds up to whole weeks. A 31-day month starting on Saturday fills 7 + 31 - 1 =
     * 37 cells, and 37 % 7 = 2, so it needs 5 + 1 = 6 rows; a 28-day month starting on Sunday
     * fills exactly 4.
     */
    private int getRow() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        //1、获取本月的天数  2、获取本月一号是周几
        dayCount = DateUtils.daysInMonth(year, month);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        if ((firstWeekday + dayCount - 1) % 7 == 0) {
            rowCount = (firstWeekday + dayCount - 1) / 7;
        } else {
            rowCount = ((firstWeekday + dayCount - 1) / 7) + 1;
        }
        return rowCount;
    }

    /**
     * Compares this view's year and month, plus the given day, with the device's current date; any
     * day after today counts as future.
     */
    public final boolean isFutureDay(int day) {
        Calendar calendar = Calendar.getInstance();
        if (year > calendar.get(Calendar.YEAR)) {
            return true;
        } else {
            if (year == calendar.get(Calendar.YEAR) && month > calendar.get(Calendar.MONTH) + 1) {
                return true;
            } else {
                if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) + 1 && day > calendar.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the same year-month-day key as the touch handler and looks it up in listDates; a null
     * list marks nothing.
     */
    public final boolean hasRecord(int day) {
        String selectDate = year + "-" + NumberUtils.padZero(month) + "-" + NumberUtils.padZero(day);
        if (listDates != null && listDates.contains(selectDate)) {
            return true;
        }
        return false;
    }

    /**
     * Margins are converted from dp once here; day numbers use 15 dp text in a font loaded from
     * the app's assets.
     */
    public final void initPaint(Context context) {
        this.context = context;
        gridLeft = DensityUtils.dpToPx(context, 15);
        gridRight = DensityUtils.dpToPx(context, 15);
        gridTop = DensityUtils.dpToPx(context, 25);
        gridBottom = DensityUtils.dpToPx(context, 25);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtils.dpToPx(context, 15));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-LIGHT.OTF");
        paint.setTypeface(typeface);
    }

    /**
     * selectedDate must be set before drawing because it is dereferenced here; a date in another
     * month never matches.
     */
    public final boolean isSelectedDay(int day) {
        String selectDate = year + "-" + NumberUtils.padZero(month) + "-" + NumberUtils.padZero(day);
        if (selectedDate.equals(selectDate)) {
            return true;
        }
        return false;
    }

    /**
     * The only setter that asks for a new measure and redraw, so the row count and height follow
     * the new month.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        requestLayout();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Year and month both 0 means setYearMonth has not run yet, so nothing is drawn.
        if (year == 0 && month == 0) {
            return;
        }
        getRow();
        Log.d("CalendarView", "onDraw: " + year + " " + month + " " + dayCount + " " + firstWeekday + " " + rowCount);
        for (int i = 0; i < dayCount; i++) {
            // Day i sits at cell index firstWeekday - 1 + i. With day 1 on a Wednesday (4), day 1
            // lands in column 3, row 0, and day 5 in column 0, row 1.
            int column = (firstWeekday + i - 1) % 7;//列
            int row = (firstWeekday + i - 1) / 7;//行
            //绘制文本
            float x = gridLeft + column * DensityUtils.dpToPx(context, cellSize) + column * cellSpacing;
            float y = gridTop + row * DensityUtils.dpToPx(context, cellSize) + row * DensityUtils.dpToPx(context, rowSpacing);
            //绘制月份
            if (i == 0) {
                paint.setTextSize(DensityUtils.dpToPx(context, 17));
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                String str = monthText;
                Rect bounds = new Rect();
                paint.getTextBounds(str, 0, str.length(), bounds);
                canvas.drawText(str, x + DensityUtils.dpToPx(context, cellSize/2.0f) - (bounds.width() / 2), y - DensityUtils.dpToPx(context, 5), paint);
                paint.setTextSize(DensityUtils.dpToPx(context, 15));
            }
            String str = String.valueOf(i + 1);
            Rect bounds = new Rect();
            paint.getTextBounds(str, 0, str.length(), bounds);
            float textWidth = bounds.width();
            float textHeight = bounds.height();
            // Centres the glyph bounds in the cell, shifted 1 dp left; textY adds the text height
            // because drawText takes a baseline.
            float textX = x + DensityUtils.dpToPx(context, cellSize/2.0f) - textWidth/2 - DensityUtils.dpToPx(context, 1);
            float textY = y + (DensityUtils.dpToPx(context, cellSize) - textHeight) / 2 + textHeight;
            // Priority: a selected past or current day gets a filled circle and white text, then
            // recorded days get the theme color, then future days a muted color, and the rest the
            // normal text color.
            if (isSelectedDay(i + 1) && !isFutureDay(i + 1)) {
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
                // Integer division gives 15 for the default cell size, so the circle fills the
                // cell.
                int radius = cellSize/2;
                canvas.drawCircle(x + DensityUtils.dpToPx(context, cellSize/2.0f), y + DensityUtils.dpToPx(context, cellSize/2.0f), DensityUtils.dpToPx(context, radius), paint);
                paint.setColor(SkinCompatResources.getColor(context, R.color.color_white));
            } else if (hasRecord(i + 1)) {
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
            } else {
                if (isFutureDay(i + 1)) {
                    paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color3));
                } else {
                    paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                }
            }
            canvas.drawText(str, textX, textY, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        int row = getRow();
        // Height is rows of cells, plus the gaps between rows, plus top and bottom margins: five
        // rows take 5 × 30 + 4 × 16 + 25 + 25 = 264 dp.
        measuredHeight = row * DensityUtils.dpToPx(context, cellSize) + (row - 1) * DensityUtils.dpToPx(context, rowSpacing) + gridTop + gridBottom;
        contentWidth = measuredWidth - gridLeft - gridRight;
        // Spreads the leftover width over the six gaps between seven columns: with 330 dp of
        // content, (330 - 210) / 6 = 20 dp per gap.
        cellSpacing = (contentWidth - 7 * DensityUtils.dpToPx(context, cellSize)) / 6.0f;
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

    //判断是否滑动的逻辑
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A move of more than 40 pixels on either axis between down and up counts as a scroll
            // and selects nothing.
            if (Math.abs(touchX - event.getX()) > 40 || Math.abs(touchY - event.getY()) > 40) {
                return super.onTouchEvent(event);
            }
            // From here on the up position is the tap point tested against each cell.
            touchX = event.getX();
            touchY = event.getY();


            // 遍历所有日期，计算每个日期的坐标
            for (int i = 0; i < dayCount; i++) {
                int column = (firstWeekday + i - 1) % 7;//列
                int row = (firstWeekday + i - 1) / 7;//行
                float x = gridLeft + column * DensityUtils.dpToPx(context, cellSize) + column * cellSpacing;
                float y = gridTop + row * DensityUtils.dpToPx(context, cellSize) + row * DensityUtils.dpToPx(context, rowSpacing);
                // Uses the same corner formula as onDraw, testing against a 30 dp square.
                if (touchY >= y && touchY < y + DensityUtils.dpToPx(context, 30)) {
                    if (touchX >= x && touchX < x + DensityUtils.dpToPx(context, 30)) {
                        int day = i + 1;
                        String selectDate = year + "-" + NumberUtils.padZero(month) + "-" + NumberUtils.padZero(day);
                        long selectTime = DateUtils.parseDateMillis(selectDate);
                        long currentTime = System.currentTimeMillis();
                        // A day whose parsed time lies after the current time is ignored, so
                        // future days cannot be picked.
                        if (currentTime >= selectTime) {
                            selectedDate = selectDate;
                            if (listener != null) {
                                // position is the adapter row given through setPosition, passed
                                // back so the adapter can redraw that row.
                                listener.onDayClick(year, month, day, position);
                            }
                        }
                    }
                }
            }
            // Redraws so the new selection circle shows even when no listener rebinds the row.
            invalidate();
        }
        // Returning true claims ACTION_DOWN, so the matching UP or CANCEL is delivered here; a
        // CANCEL selects nothing.
        return true;
    }

    /**
     * Keeps the caller's list reference; hasRecord reads it on every draw.
     */
    public void setListDate(List<String> listDates) {
        this.listDates = listDates;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public void setOnCallBack(OnDayClickListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelectDate(String date) {
        this.selectedDate = date;
    }

}
