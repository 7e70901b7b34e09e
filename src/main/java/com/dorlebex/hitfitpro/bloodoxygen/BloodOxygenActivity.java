/*
 * Displays blood-oxygen readings for one day or one week, switched with tabs, with the date picked
 * through a calendar screen. Every reload goes through initData, which fills the latest-sample
 * line at once. It then fetches the hourly or weekly stats map on a new thread and posts it,
 * tagged with a load number, to a main-thread Handler. The Handler passes the map to showDayResult
 * or showWeekResult, which fill the text views and chart and keep the chart's point list in
 * dataList. Touching a chart point calls onCallBack, which reads that list to show the selected
 * hour's or day's value.
 */
package com.dorlebex.hitfitpro.bloodoxygen;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.bloodoxygen.view.BloodOxygenChartView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.measure.IntSize;
import data.oxygen.BloodOxygenStats;

import skin.support.content.res.SkinCompatResources;

public class BloodOxygenActivity extends BaseActivity implements View.OnClickListener, BloodOxygenChartView.OnTouchSelectCallBack {

    /**
     * Any value other than "DAY" selects the week branches in initData and onCallBack; the tab
     * handlers set it before reloading.
     */
    public String rangeType = "DAY";
    public TextView lastTimeText, lastValueText, timeDayText, timeHourText, bloodValueText, bloodAlarmValueText, bloodAvgValueText;
    public TextView maxNormalText, minNormalText;
    public TextView totalText;
    public TextView weekTab, dayTab, blogTitleText;
    public ImageView backButton;
    public ConstraintLayout lastValueLayout, rangeLayout, bloodAlarmLayout, averageLayout, blogLayout;
    public RecyclerView blogRecycler;
    public BloodOxygenChartView chartView;
    /**
     * Date being shown; the week branches parse it with the yyyy-MM-dd pattern.
     */
    public String date = null;
    public BloodOxygenStats repository;
    /**
     * Set in onCreate and cleared in onDestroy so that results posted after the screen is gone are
     * dropped by the Handler.
     */
    public boolean active;
    /**
     * Chart entries from the last displayed result; onCallBack indexes it by the touched position.
     */
    public List dataList;
    public View dayIndicatorView, weekIndicatorView;
    /**
     * Counts loads; each initData call takes a new number, and only the result carrying the latest
     * number is shown.
     */
    private int loadGeneration;

    private void initData() {
        // Incremented on the main thread, since initData is called only from onCreate, the click
        // handler and onActivityResult; the worker threads capture the value in generation.
        final int generation = ++loadGeneration;
        int[] stats = repository.getLatestSample();

        // Index 1 holds the value and index 0 the time; a value of 0 is treated as no sample and
        // shows dashes.
        if (stats[1] == 0) {
            lastTimeText.setText(getString(R.string.bloodOxygen_last) + ": -- ");
            lastValueText.setText(" -- ");
        } else {
            lastTimeText.setText(getString(R.string.bloodOxygen_last) + ": " + DateUtils.formatMinSecOrDash(stats[0]));
            lastValueText.setText(String.valueOf(stats[1]));
        }
        if (this.rangeType.equals("DAY")) {


            timeDayText.setText(DateUtils.formatDateLong(DateUtils.parseDateMillis(date)));
            rangeLayout.setVisibility(View.VISIBLE);
            bloodAlarmLayout.setVisibility(View.VISIBLE);
            //拉取当天数据
            new Thread(new Runnable() {
                // Runs off the main thread and reads the date field when it runs; a stale result
                // is filtered by its generation rather than by its date.
                @Override
                public void run() {
                    Map map = repository.getHourlyStats(date);
                    Message message = Message.obtain();
                    // 101 marks a day result and 102 a week result; handleMessage switches on
                    // these codes.
                    message.what = 101;
                    message.arg1 = generation;
                    message.obj = map;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            // The label runs from the first to the last date of the week list returned for the
            // current date.
            List weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
            String str = DateUtils.formatDateLong(DateUtils.parseDateMillis((String) weekDates.get(0))) + "-"
                    + DateUtils.formatDateWithPattern(DateUtils.parseDateMillis((String) weekDates.get(weekDates.size() - 1)), "MMM. dd yyyy");
            timeDayText.setText(str);


            //拉取一周数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map map = repository.getWeeklyStats(date);
                    Message message = Message.obtain();
                    message.what = 102;
                    message.arg1 = generation;
                    message.obj = map;
                    handler.sendMessage(message);

                }
            }).start();
        }


    }

    /**
     * Bound to the main looper so results from the worker threads update views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Example: tapping Week raises loadGeneration from 1 to 2 while the day fetch is still
            // running; the day message then arrives with arg1 1, fails this check and is
            // discarded, so the week view is not overwritten.
            if (!active || msg.arg1 != loadGeneration) return;
            switch (msg.what) {
                case 101: {
                    showDayResult(msg);
                }
                break;
                case 102: {
                    showWeekResult(msg);
                }
                break;
            }

        }
    };

    public final void showDayResult(Message msg) {
        Map map = (Map) msg.obj;
        // The casts unbox the map values, so each of these four keys must be present with an
        // integer value.
        int avg = (int) map.get("BLOOD_OXYGEN_AVG");
        int max = (int) map.get("BLOOD_OXYGEN_MAX");
        int min = (int) map.get("BLOOD_OXYGEN_MIN");
        int count = (int) map.get("BLOOD_OXYGEN_COUNT");
        dataList = (List) map.get("BLOOD_OXYGEN_LIST");
        minNormalText.setText(String.valueOf(min));
        // A minimum below 90 is drawn in the alarm color; 90 itself counts as normal.
        if (min < 90) {
            minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
        } else {
            minNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
        }
        maxNormalText.setText(String.valueOf(max));
        if (min < 90) {
            maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
        } else {
            maxNormalText.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
        }
        bloodAlarmValueText.setText(String.valueOf(count));
        bloodAvgValueText.setText(String.valueOf(avg));
        // Example: min 92 and max 98 show as 92% - 98%.
        bloodValueText.setText(min + "% - " + max + "%");
        totalText.setText(getString(R.string.bloodOxygen_range));
        List<String> list = new ArrayList<>();
        // Axis labels 85 to 100 in steps of 5 match the 85 to 100 span passed to setRange.
        list.add(String.valueOf(85));
        list.add(String.valueOf(90));
        list.add(String.valueOf(95));
        list.add(String.valueOf(100));
        chartView.setRange(100, 85);
        chartView.setAvgList(list);
        chartView.setDatas(dataList);

    }

    public final void showWeekResult(Message msg) {
        Map map = (Map) msg.obj;
        // Week results carry no min, max or alarm count, so those panels are hidden and only the
        // average is shown.
        rangeLayout.setVisibility(View.GONE);
        bloodAlarmLayout.setVisibility(View.GONE);
        int avg = (int) map.get("BLOOD_OXYGEN_AVG");
        dataList = (List) map.get("BLOOD_OXYGEN_LIST");
        bloodValueText.setText(avg + "%");
        totalText.setText(getString(R.string.bloodOxygen_average));
        bloodAvgValueText.setText(String.valueOf(avg));
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(85));
        list.add(String.valueOf(90));
        list.add(String.valueOf(95));
        list.add(String.valueOf(100));
        chartView.setRange(100, 85);
        chartView.setAvgList(list);
        chartView.setDatas(dataList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when the calendar is opened from the date label; the
        // picked date arrives in the "date" extra and triggers a full reload.
        if (requestCode == 1001 && data != null) {
            String datastr = data.getStringExtra("date");
            date = datastr;
            initData();
        }
    }

    @Override
    public void onCallBack(int postion) {
        // Touches past the end of the current list are ignored apart from the log line.
        if (postion < dataList.size()) {
            if (this.rangeType.equals("DAY")) {
                totalText.setText(getString(R.string.bloodOxygen_average));
                // The width of the IntSize entry carries the percentage shown for that point.
                bloodValueText.setText(((IntSize) dataList.get(postion)).getWidth() + "%");
                // In day mode the position is the hour, so position 7 labels the span from hour 7
                // to hour 8 of the shown date.
                timeDayText.setText(DateUtils.formatDateLong(DateUtils.parseDateMillis(date)) + " " + DateUtils.padTwoLong(postion) + ":00 - " + DateUtils.padTwoLong(postion + 1) + ":00");
            } else {
                totalText.setText(getString(R.string.bloodOxygen_average));
                IntSize value = (IntSize) dataList.get(postion);
                // In week mode the position indexes the same week date list that initData used for
                // its label, so position 0 is the week's first date.
                List weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
                timeDayText.setText(DateUtils.formatDateLong(DateUtils.parseDateMillis((String) weekDates.get(postion))));
                bloodValueText.setText(value.getWidth() + "%");
            }

        }
        Log.d("BloodOxygen", "onCallBack: " + postion);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_time_day) {
            // The result returns through onActivityResult with request code 1001.
            Intent nint = new Intent(this, CalendarActivity.class);
            nint.putExtra("DAILY_TYPE", 4);
            startActivityForResult(nint, 1001);
        } else if (v.getId() == R.id.tv_day) {
            // rangeType and the chart type must change before initData, which branches on
            // rangeType; chart type 1 is day and 2 is week.
            this.rangeType = "DAY";
            chartView.setType(1);
            dayIndicatorView.setVisibility(View.VISIBLE);
            weekIndicatorView.setVisibility(View.GONE);
            bloodAlarmLayout.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.VISIBLE);
            lastValueLayout.setVisibility(View.VISIBLE);
            initData();
        } else if (v.getId() == R.id.tv_week) {
            this.rangeType = "WEEK";
            chartView.setType(2);
            dayIndicatorView.setVisibility(View.GONE);
            weekIndicatorView.setVisibility(View.VISIBLE);
            bloodAlarmLayout.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.GONE);
            lastValueLayout.setVisibility(View.GONE);
            initData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_blood_oxygen);
        active = true;
        repository = new BloodOxygenStats();

        lastValueLayout = (ConstraintLayout) findViewByIds(R.id.layout_last_value);
        rangeLayout = (ConstraintLayout) findViewByIds(R.id.layout_rang);
        bloodAlarmLayout = (ConstraintLayout) findViewByIds(R.id.layout_bloodAlarm);
        averageLayout = (ConstraintLayout) findViewByIds(R.id.layout_average);
        blogLayout = (ConstraintLayout) findViewByIds(R.id.layout_blog);
        bloodValueText = (TextView) findViewByIds(R.id.tv_blood_value);
        minNormalText = (TextView) findViewByIds(R.id.tv_minNormalValue);
        maxNormalText = (TextView) findViewByIds(R.id.tv_maxNormalValue);
        bloodAlarmValueText = (TextView) findViewByIds(R.id.tv_bloodAlarmValue);
        bloodAvgValueText = (TextView) findViewByIds(R.id.tv_bloodAvgValue);
        timeDayText = (TextView) findViewByIds(R.id.tv_time_day);
        timeHourText = (TextView) findViewByIds(R.id.tv_time_hour);
        dayTab = (TextView) findViewByIds(R.id.tv_day);
        weekTab = (TextView) findViewByIds(R.id.tv_week);
        lastTimeText = (TextView) findViewByIds(R.id.tv_last_time);
        lastValueText = (TextView) findViewByIds(R.id.tv_last_value);
        totalText = (TextView) findViewByIds(R.id.tv_total);
        blogRecycler = (RecyclerView) findViewByIds(R.id.recycler_blog);
        blogTitleText = (TextView) findViewByIds(R.id.tv_blog_title);
        dayIndicatorView = findViewByIds(R.id.view_tv_day);
        weekIndicatorView = findViewByIds(R.id.view_tv_week);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        chartView = (BloodOxygenChartView) findViewByIds(R.id.view_chart);
        lastValueLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        rangeLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 11.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        bloodAlarmLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 11.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        averageLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 11.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        blogLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 11.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        timeHourText.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 18.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        timeDayText.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 18.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        backButton.setOnClickListener(this);
        timeDayText.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        chartView.setOnTouchSelectCallBack(this);
        // Falls back to today when no "DATE" extra is given, since initData and the workers need a
        // date to parse.
        date = getIntent().getStringExtra("DATE");
        if (date == null) {
            date = DateUtils.getTodayDate();
        }
        // Runs after every view is bound and the date is set; the blog panel is hidden afterwards
        // whatever the load returns.
        initData();
        blogLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Worker threads are not stopped here; their late messages are dropped by the active check
        // instead.
        active = false;
    }
}
