/*
 * Shows a vertically scrolling month picker for the current month and the twelve before it, and
 * returns the chosen day to the caller. onCreate picks a list of recorded dates by the DAILY_TYPE
 * extra, then initView has loadMonths build one ThemeEntry per month and hands them to
 * CalendarAdapter. A day tap travels from CalendarView through the adapter's TripleCallback into
 * onValues here, which formats the date and calls finishWithDate at once. The back button calls
 * the same method, so it returns the date set in onCreate.
 */
package com.dorlebex.hitfitpro.main.calendar;

import app.ble.event.TripleCallback;
import app.data.DataManager;
import app.model.ThemeEntry;
import util.DateUtils;
import app.util.FormatUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public List<ThemeEntry> monthList = new ArrayList<>();
    public List<String> dailyRecords = new ArrayList<>();
    public RecyclerView recyclerView;
    public int pagePosition = 0;
    public String selectedDate;

    private void initView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout puts position 0, the current month, at the bottom, with older months
        // stacked above it.
        mLinearLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        loadMonths();

        CalendarAdapter adapter = new CalendarAdapter(this, monthList,  new TripleCallback() {
            @Override
            public void onValues(int year, int month, int day) {
                Log.d("dorlebex_test", "onCallBacK: " + year + month + day);
                // Joins year, month and day with hyphens, passing month and day through
                // DateUtils.padTwoLong; this string becomes the "date" extra.
                String str = year + "-" + DateUtils.padTwoLong(month) + "-" + DateUtils.padTwoLong(day);
                selectedDate = str;
                finishWithDate();
            }
        });
        recyclerView.setAdapter(adapter);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollBy(0, 450);
            }
        }, 300);
    }

    /**
     * Produces 13 entries, newest first: the current month, then each of the 12 before it. StyleId
     * carries the year and index the 1-based month. Calendar.add rolls the year, so January is
     * followed by December of the year before. Every entry shares the one dailyRecords list, so
     * onCreate must fill it before this runs.
     */
    private void loadMonths() {
        monthList.clear();
        Calendar calendar = Calendar.getInstance();

        ThemeEntry entry = new ThemeEntry();
        entry.setStyleId(calendar.get(Calendar.YEAR));
        entry.setIndex(calendar.get(Calendar.MONTH) + 1);
        entry.setTitle(FormatUtils.getMonthName(this, entry.getIndex()));
        entry.setItems(dailyRecords);
        monthList.add(entry);

        for (int i = 0; i < 12; i++) {
            ThemeEntry entry1 = new ThemeEntry();
            calendar.add(Calendar.MONTH, -1);
            entry1.setStyleId(calendar.get(Calendar.YEAR));
            entry1.setIndex(calendar.get(Calendar.MONTH) + 1);
            entry1.setTitle(FormatUtils.getMonthName(this, entry1.getIndex()));
            entry1.setItems(dailyRecords);
            monthList.add(entry1);
        }

    }

    // 统一的返回逻辑
    public final void finishWithDate() {
        // Callers read result code 1 and the "date" extra.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("date", selectedDate);
        setResult(1, resultIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishWithDate(); // 返回时触发结果
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_calendar);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);
        titleView.setText(getString(R.string.calendar_title));
        recyclerView = findViewByIds(R.id.recycler_view);
        // Chooses which recorded-date list marks days: 0 steps (also the default when the extra is
        // absent), 1 sleep, 2 heart rate, 3 to 5 blood data with arguments 1 to 3. Any other value
        // keeps the empty list, so no day is marked.
        int type = getIntent().getIntExtra("DAILY_TYPE", 0);
        if (type == 0) {
            dailyRecords = DataManager.getInstance().getStepDates();
        } else if (type == 1) {
            dailyRecords = DataManager.getInstance().getSleepDates();
        } else if (type == 2) {
            dailyRecords = DataManager.getInstance().getHeartRateDates();
        } else if (type == 3) {
            dailyRecords = DataManager.getInstance().getBloodDates(1);
        } else if (type == 4) {
            dailyRecords = DataManager.getInstance().getBloodDates(2);
        } else if (type == 5) {
            dailyRecords = DataManager.getInstance().getBloodDates(3);
        }
        backButton.setOnClickListener(this);
        // Set before initView so a back press before any tap still returns a date.
        selectedDate = DateUtils.getTodayDate();
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        initView();
    }
}
