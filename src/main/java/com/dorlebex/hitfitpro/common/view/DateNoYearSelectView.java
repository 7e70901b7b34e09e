/*
 * Builds a month/day picker from three TextScrollView columns kept in columns as year (0), month
 * (1) and day (2), laid out as month, day, year. setRange fills the year list, hides the year
 * column and calls setMonth with the current year, which rebuilds the twelve month entries.
 * Scrolling the month column runs onMonthChanged, which rebuilds that month's days, and scrolling
 * the day column stores the chosen day. The field month holds the year and day holds the month,
 * which is why getCurYear and getCurMonth return them.
 */
package com.dorlebex.hitfitpro.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.LinearLayout;

import com.dorlebex.hitfitpro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateNoYearSelectView extends LinearLayout {

    /**
     * Today's year, month and day, read once in the constructor and never refreshed.
     */
    public int currentYear;
    public int currentMonth;
    public int currentDay;
    public List<TextScrollView> columns;
    public Context context;
    public List<Pair<Integer, String>> years, months, days;
    /**
     * 0 lists every day of the month, and 1 starts the current month at today's day. Any other
     * value leaves dayRange at {0, 0}, which yields a single day entry of 0.
     */
    public int mode = 0;
    public int selectedDay, month, day;
    public boolean enabled = true;

    public void setOnScrollListener(OnScrollListener listener) {

    }

    public interface OnScrollListener {
    }

    public DateNoYearSelectView(Context context) {
        this(context, null);
    }

    public DateNoYearSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateNoYearSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        currentYear = getTodayYear();
        currentMonth = getTodayMonth();
        currentDay = getTodayDay();
        // The order of this list, not the order the columns are added to the layout, decides which
        // listener each column drives.
        columns = new ArrayList<TextScrollView>() {
            {
                add(new TextScrollView(context));
                add(new TextScrollView(context));
                add(new TextScrollView(context));
            }
        };
        for (int i = 0; i < columns.size(); i++) {
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            columns.get(i).setLayoutParams(lp);
        }
        // Adding them as month, day, year puts the year column on the right; weight 1 with zero
        // width gives every column an equal share.
        addView(columns.get(1));
        addView(columns.get(2));
        addView(columns.get(0));
        columns.get(0).setOnScrollListener((code, msg) -> onYearChanged(code, msg));
        columns.get(1).setOnScrollListener((code, msg) -> onMonthChanged(code, msg));
        columns.get(2).setOnScrollListener((code, msg) -> onDayChanged(code, msg));
    }

    private String getTodayDateStr() {
        // Locale.US keeps the digits ASCII so the getters below can split on "-" and parse the
        // year, month and day parts.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return date.format(new Date(System.currentTimeMillis()));
    }

    private int getTodayDay() {
        String day = getTodayDateStr();
        return Integer.parseInt(day.split("-")[2]);
    }

    private int getTodayMonth() {
        String day = getTodayDateStr();
        return Integer.parseInt(day.split("-")[1]);
    }

    private int getTodayYear() {
        String day = getTodayDateStr();
        return Integer.parseInt(day.split("-")[0]);
    }

    public int getCurDay() {
        return selectedDay;
    }

    public int getCurMonth() {
        return day;
    }

    public int getCurYear() {
        return month;
    }

    /**
     * Returns {first, last}. In mode 1, with the current year and month, currentDay 20 and a
     * 31-day month, the range is {20, 31}; any other month gives {1, 31}.
     */
    public final int[] dayRange(int year, int month) {
        int[] range = new int[2];
        if (mode == 0) {
            range[0] = 1;
            range[1] = daysInMonth(year, month);
        } else if (mode == 1) {
            range[1] = daysInMonth(year, month);
            if (year == currentYear && month == currentMonth) {
                range[0] = currentDay;
            } else {
                range[0] = 1;
            }
        }
        return range;
    }

    /**
     * A month outside 1..12 returns 0, so a mode-0 range becomes {1, 0} and the day list comes out
     * empty.
     */
    public final int daysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                if (isLeapYear(year)) return 29;
                else return 28;
            default:
                return 0;
        }
    }

    /**
     * Always 1..12; the year argument does not change it.
     */
    public final int[] monthRange(int year) {
        int[] range = new int[2];
        range[1] = 12;
        range[0] = 1;
        return range;
    }

    public final String monthName(int month) {
        int[] monthRes = new int[]{R.string.common_jan, R.string.common_feb,
                R.string.common_mar, R.string.common_apr, R.string.common_may,
                R.string.common_jun, R.string.common_jul, R.string.common_aug,
                R.string.common_sep, R.string.common_oct, R.string.common_nov,
                R.string.common_dec};
        String name;
        // Zero or less shows January; the array holds twelve entries, so month must not exceed 12.
        if (month > 0) {
            name = context.getResources().getString(monthRes[month - 1]);
        } else {
            name = context.getResources().getString(monthRes[0]);
        }
        return name;
    }

    public final boolean isLeapYear(int year) {
        // 2024 is leap, 1900 is not (divisible by 100), 2000 is (divisible by 400).
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public final void setYearIndex(int index) {
        columns.get(0).scrollToPosition(index);
        columns.get(0).reload();
    }

    public final void setMonthIndex(int index) {
        columns.get(1).scrollToPosition(index);
        columns.get(1).reload();
    }

    public final void setDayIndex(int index) {
        columns.get(2).scrollToPosition(index);
        columns.get(2).reload();
    }


    public final void onYearChanged(int code, String msg) {
        setMonth(code);
    }

    /**
     * The month column's index is read before setList replaces its entries so it can be compared
     * with the new length. The year is kept in the field month, which onMonthChanged later passes
     * to dayRange as the year.
     */
    private void setMonth(int code) {
        int month = columns.get(1).getCurIndex();
        this.month = code;
        int[] range = monthRange(code);
        months.clear();
        for (int i = range[0]; i <= range[1]; i++) {
            months.add(new Pair<>(i, monthName(i)));
        }
        columns.get(1).setList(months);
        if (months.size() <= month) {
            columns.get(1).scrollToEnd();
        }
        columns.get(1).reload();
    }

    /**
     * Example: at old index 30 (the 31st), switching to a 30-day month gives 30 entries, and since
     * 30 ≤ 30 the column scrolls to its last entry, day 30.
     */
    public final void onMonthChanged(int code, String msg) {
        int day = columns.get(2).getCurIndex();
        this.day = code;
        int[] range = dayRange(month, code);
        days.clear();
        for (int i = range[0]; i <= range[1]; i++) {
            days.add(new Pair<>(i, i + ""));
        }
        columns.get(2).setList(days);
        if (days.size() <= day) {
            columns.get(2).scrollToEnd();
        }
        columns.get(2).reload();
    }

    public final void onDayChanged(int code, String msg) {
        this.selectedDay = code;
    }

    /**
     * Each lambda captures its own column index, which is applied when that column fires its init
     * callback.
     */
    public void setInitialSelection(int year, int month, int day) {
        columns.get(0).setOnInitListener(() -> setYearIndex(year));

        columns.get(1).setOnInitListener(() -> setMonthIndex(month));

        columns.get(2).setOnInitListener(() -> setDayIndex(day));
    }

    public void setRange(int mode, int year) {
        this.mode = mode;
        years.clear();
        // Covers currentYear - year through currentYear inclusive, so year 5 gives six entries.
        for (int i = currentYear - year; i <= currentYear; i++) {
            years.add(new Pair<>(i, i + ""));
        }
        columns.get(0).setList(years);
        columns.get(0).setVisibility(GONE);
        // The year column is gone, so the months are built here from the current year instead of
        // waiting for onYearChanged.
        setMonth(currentYear);
    }


}
