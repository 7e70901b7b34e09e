/*
 * Shows a vertically scrolling calendar of four months, starting at the current month, and returns
 * the date the user picks to the caller. loadMonths fills the months list before the adapter
 * receives it. The adapter's callback overwrites selectedDate, which starts as today's date. The
 * back button returns that date in the "date" extra with result code 1.
 */
package com.dorlebex.hitfitpro.female;

import app.ble.event.TripleCallback;
import app.model.ThemeEntry;
import app.util.DateUtils;
import app.util.FormatUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import velvevio.calendar.CalendarAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

//# 女性生理周期 日历控件
public class VelveVioCalendarActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    public List months=new ArrayList<>();
    public String selectedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_calendar);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this ,R.color.theme_text_color));
        recyclerView = findViewByIds(R.id.recycler_view);

        backButton.setOnClickListener(this);

        selectedDate = DateUtils.getTodayDate();
        initView();
    }

    private void initView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, item 0 (the current month) sits at the bottom and later months
        // stack above it.
        linearLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This must run before the adapter is built, because the adapter receives the list.
        loadMonths();
        CalendarAdapter calendarAdapter = new CalendarAdapter(this, months, new TripleCallback() {
            @Override
            public void onValues(int year, int month, int day) {
                if (titleView != null) {
                    titleView.setText(FormatUtils.getMonthName(VelveVioCalendarActivity.this, month)+ " "+year);
                }
                // Month and day go through padTwo and the parts are joined with dashes in
                // year-month-day order.
                selectedDate = year + "-" + DateUtils.padTwo(month) + "-" + DateUtils.padTwo(day);
            }
        });
        recyclerView.setAdapter(calendarAdapter);
    }

    //近4个月的数据
    public final void loadMonths() {
        // The list is cleared first so that repeated calls do not append duplicate months.
        months.clear();
        Calendar cal =Calendar.getInstance();
        ThemeEntry month = new ThemeEntry();
        // Each entry holds the year in styleId, the 1-based month in index and the month name in
        // title, with an empty items list.
        month.setStyleId(cal.get(Calendar.YEAR));
        month.setIndex(cal.get(Calendar.MONTH) + 1);
        month.setTitle(FormatUtils.getMonthName(this, month.getIndex()));
        month.setItems(new ArrayList<>());
        months.add(month);
        for (int i = 0; i < 3; i++) {
            ThemeEntry nextMonth = new ThemeEntry();
            // Calendar.add rolls the year over, so starting in November gives November, December,
            // January and February, with the year advanced for the last two.
            cal.add(Calendar.MONTH, 1);
            nextMonth.setStyleId(cal.get(Calendar.YEAR));
            nextMonth.setIndex(cal.get(Calendar.MONTH) + 1);
            nextMonth.setTitle(FormatUtils.getMonthName(this, nextMonth.getIndex()));
            nextMonth.setItems(new ArrayList<>());
            months.add(nextMonth);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            Intent intent = new Intent();
            intent.putExtra("date", selectedDate);
            // The caller receives result code 1 and reads the chosen date from the "date" extra.
            setResult(1, intent);
            finish();
        }
    }
}
