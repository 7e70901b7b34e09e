/*
 * Builds a year/month/day picker from three TextScrollView columns kept in columns as year (0),
 * month (1) and day (2), shown as month, day, year. The lists cascade through the scroll
 * listeners. onYearChanged stores the year and rebuilds the months allowed for it. onMonthChanged
 * stores the month and rebuilds the days for that year and month, and onDayChanged stores the day.
 * setRange picks the mode and fills the year list, and setInitialSelection registers the column
 * indexes each column applies on init.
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

public class DateSelectView extends LinearLayout {

    public int currentYear;
    public int currentMonth;
    public int currentDay;
    public List<TextScrollView> columns;
    public Context context;
    public List<Pair<Integer, String>> years, months, days;
    public int mode = 0; // 0: dates up to today; 1: dates from today
    /**
     * The last values reported by the columns; each stays 0 until its column's listener has fired.
     */
    public int year, month, day;
    public boolean enabled = true;

    public void setOnScrollListener(OnScrollListener listener) {

    }

    public interface OnScrollListener {
    }

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        currentYear = getTodayYear();
        currentMonth = getTodayMonth();
        currentDay = getTodayDay();
        // Order in this list sets each column's role; the layout order below is separate.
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
        addView(columns.get(1));
        addView(columns.get(2));
        addView(columns.get(0));
        columns.get(0).setOnScrollListener((code, msg) -> onYearChanged(code, msg));
        columns.get(1).setOnScrollListener((code, msg) -> onMonthChanged(code, msg));
        columns.get(2).setOnScrollListener((code, msg) -> onDayChanged(code, msg));
    }

    private String getTodayDateStr() {
        // Locale.US keeps ASCII digits so the "-" split below yields year, month and day.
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
        return day;
    }

    public int getCurMonth() {
        return month;
    }

    public int getCurYear() {
        return year;
    }

    /**
     * Returns {first, last}. In mode 0 with currentDay 15, the current month gives {1, 15}; in
     * mode 1 it gives {15, 31} for a 31-day month. Other months are full in both modes, and any
     * other mode leaves {0, 0}.
     */
    public final int[] dayRange(int year, int month) {
        int[] range = new int[2];
        if (mode == 0) {
            range[0] = 1;
            if (year == currentYear && month == currentMonth) { // 判断今年，本月
                range[1] = currentDay;
            } else {
                range[1] = daysInMonth(year, month);
            }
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
     * A month outside 1..12 returns 0, which leaves a mode-0 day list empty.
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
     * Works like dayRange one level up. With currentMonth 4 the current year allows 1..4 in mode 0
     * and 4..12 in mode 1; other years allow 1..12.
     */
    public final int[] monthRange(int year) {
        int[] range = new int[2];
        if (mode == 0) {
            range[0] = 1;
            if (year == currentYear) { // 判断今年
                range[1] = currentMonth;
            } else {
                range[1] = 12;
            }
        } else if (mode == 1) {
            range[1] = 12;
            if (year == currentYear) { // 判断今年
                range[0] = currentMonth;
            } else {
                range[0] = 1;
            }
        }
        return range;
    }

    public final String monthName(int month) {
        int[] monthRes = new int[]{R.string.common_jan, R.string.common_feb,
                R.string.common_mar, R.string.common_apr, R.string.common_may,
                R.string.common_jun, R.string.common_jul, R.string.common_aug,
                R.string.common_sep, R.string.common_oct, R.string.common_nov,
                R.string.common_dec};
        String name;
        // Zero or less shows January; month must not exceed 12, the array's length.
        if (month > 0) {
            name = context.getResources().getString(monthRes[month - 1]);
        } else {
            name = context.getResources().getString(monthRes[0]);
        }
        return name;
    }

    public final boolean isLeapYear(int year) {
        // 2024 is leap, 1900 is not, 2000 is.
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


    /**
     * The old index is read before the list is replaced. Example in mode 0: moving from an earlier
     * year at index 10 to the current year with currentMonth 4 gives 4 entries, and since 4 ≤ 10
     * the column scrolls to its last month.
     */
    public final void onYearChanged(int code, String msg) {
        int month = columns.get(1).getCurIndex();
        this.year = code;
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

    public final void onMonthChanged(int code, String msg) {
        int day = columns.get(2).getCurIndex();
        this.month = code;
        // Uses the year stored by onYearChanged; until that listener fires year is 0, which
        // isLeapYear counts as leap.
        int[] range = dayRange(year, code);
        days.clear();
        for (int i = range[0]; i <= range[1]; i++) {
            days.add(new Pair<>(i, i + ""));
        }
        columns.get(2).setList(days);
        // Example: at index 30 (the 31st), switching to a 28-day February gives 28 entries, so the
        // column scrolls to day 28.
        if (days.size() <= day) {
            columns.get(2).scrollToEnd();
        }
        columns.get(2).reload();
    }

    public final void onDayChanged(int code, String msg) {
        this.day = code;
    }

    /**
     * These are list indexes, not calendar values; each lambda captures its own index.
     */
    public void setInitialSelection(int year, int month, int day) {
        columns.get(0).setOnInitListener(() -> setYearIndex(year));

        columns.get(1).setOnInitListener(() -> setMonthIndex(month));

        columns.get(2).setOnInitListener(() -> setDayIndex(day));
    }

    /**
     * Mode 0 lists the given number of past years up to currentYear, and mode 1 the same number
     * forward, so year 3 gives four entries either way. Mode 2 hides the day column with GONE,
     * freeing its space. Any other value makes the year column INVISIBLE, which keeps its space.
     * Both of these then run as mode 0.
     */
    public void setRange(int mode, int year) {
        this.mode = mode;
        years.clear();
        if (this.mode == 0) {
            for (int i = currentYear - year; i <= currentYear; i++) {
                years.add(new Pair<>(i, i + ""));
            }
        } else if (this.mode == 1) {
            for (int i = currentYear; i <= currentYear + year; i++) {
                years.add(new Pair<>(i, i + ""));
            }
        } else if (this.mode == 2) {
            for (int i = currentYear - year; i <= currentYear; i++) {
                years.add(new Pair<>(i, i + ""));
            }
            columns.get(2).setVisibility(GONE);
            this.mode = 0;
        } else {
            for (int i = currentYear - year; i <= currentYear; i++) {
                years.add(new Pair<>(i, i + ""));
            }
            columns.get(0).setVisibility(INVISIBLE);
            this.mode = 0;
        }
        // Only the year list is set here; the month and day lists are rebuilt when the columns
        // report through their scroll listeners.
        columns.get(0).setList(years);

    }


}
