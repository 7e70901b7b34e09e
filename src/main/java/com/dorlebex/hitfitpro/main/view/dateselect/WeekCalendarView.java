package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A strip of the seven days (Monday to Sunday) of the week that holds the selected date. Each day
 * shows its weekday initial and day of month; tapping a day that is not in the future selects it
 * and reports it as "yyyy-MM-dd".
 */
public class WeekCalendarView extends LinearLayout {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private final TextView[] cells = new TextView[7];
    private final String[] cellDates = new String[7];
    private String selectedDate;
    private OnDateSelectedListener callBack;
    protected int textColor = Color.GRAY;
    protected int selectedTextColor = Color.WHITE;
    protected int selectedBackgroundColor = Color.parseColor("#FF6B35");
    protected int disabledTextColor = Color.LTGRAY;

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setLines(2);
            final int index = i;
            cell.setOnClickListener(v -> onCellClicked(index));
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            cells[i] = cell;
        }
        setDate(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
    }

    public void setOnCallBack(OnDateSelectedListener callBack) {
        this.callBack = callBack;
    }

    public String getDate() {
        return selectedDate;
    }

    /** Shows the week of the given "yyyy-MM-dd" date with that date selected. */
    public void setDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            if (date != null) calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            // an unreadable date shows the current week
        }
        selectedDate = format.format(calendar.getTime());
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DATE, -offset);
        String today = format.format(new Date());
        SimpleDateFormat weekday = new SimpleDateFormat("EEEEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            cellDates[i] = format.format(calendar.getTime());
            TextView cell = cells[i];
            cell.setText(weekday.format(calendar.getTime()) + "\n" + calendar.get(Calendar.DAY_OF_MONTH));
            boolean selected = cellDates[i].equals(selectedDate);
            boolean future = cellDates[i].compareTo(today) > 0;
            cell.setTextColor(selected ? selectedTextColor : future ? disabledTextColor : textColor);
            cell.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            cell.setBackgroundColor(selected ? selectedBackgroundColor : Color.TRANSPARENT);
            cell.setEnabled(!future);
            calendar.add(Calendar.DATE, 1);
        }
    }

    private void onCellClicked(int index) {
        String date = cellDates[index];
        if (date == null || date.equals(selectedDate)) return;
        setDate(date);
        if (callBack != null) callBack.onDateSelected(date);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }
}
