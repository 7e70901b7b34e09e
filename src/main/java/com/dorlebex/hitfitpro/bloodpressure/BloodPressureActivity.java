/*
 * Shows a day or week blood pressure chart for a chosen date, with the systolic and diastolic
 * ranges as text beside it. onCreate binds the views and takes the date from the "DATE" extra, or
 * today if there is none, then calls initData. initData bumps loadGeneration, sets the title and
 * reads the stats on a new thread, and the result returns through the main-looper handler to
 * showDayData or showWeekData. The handler passes it on only if the activity is still active and
 * the generation still matches. Those methods fill the shared records list and the chart. A chart
 * touch calls onCallBack, which reads the same records for the touched slot. The day and week tabs
 * and the calendar result (request 1001) each reload through initData.
 */
package com.dorlebex.hitfitpro.bloodpressure;

import app.stats2.BloodPressureStats;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.bloodpressure.view.BloodPressureChartView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.SyncProgressDialog;

import skin.support.content.res.SkinCompatResources;

public class BloodPressureActivity extends BaseActivity implements View.OnClickListener,
        BloodPressureChartView.OnTouchSelectListener {

    /**
     * Selected date string; it is parsed by DateUtils.parseDateMillis and passed to both stats
     * queries, and week mode derives its seven dates from it.
     */
    public String date;
    /**
     * Message codes that route a loaded result to the day or week display in the handler.
     */
    private static final int BLOOD_PRESSURE_DATA_TYPE_DAY = 101;
    private static final int BLOOD_PRESSURE_DATA_TYPE_WEEK = 102;

    /**
     * Rows from the last shown result, one per chart slot; onCallBack indexes it with the slot the
     * chart reports, so it must be the same list handed to chartView.setData.
     */
    public List<SyncProgressDialog> records;

    public BloodPressureChartView chartView;
    /**
     * Set true in onCreate and false in onDestroy; the handler drops results that arrive once it
     * is false.
     */
    public boolean active;
    public TextView dayTab, weekTab, timeDay, timeHour, sbpValue, dbpValue, blogTitle;
    public ConstraintLayout blogLayout;
    /**
     * Either "DAY" or "WEEK"; initData and onCallBack branch on it, and onClick keeps it in step
     * with the chart type.
     */
    public String viewMode = "DAY";
    public TextView dayLabel, weekLabel;
    public ImageView backButton;
    public RecyclerView blogList;
    public BloodPressureStats repository;
    /**
     * Counts loads started by initData; each load carries its number in Message.arg1, so only the
     * newest result is shown. Example: loads 3 and 4 both in flight, load 3 arrives while this is
     * 4 and is ignored.
     */
    private int loadGeneration;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, and loadGeneration is only written by initData, which is
            // called from onCreate, onClick and onActivityResult on that same thread, so the
            // comparison needs no locking.
            if (!isActive(BloodPressureActivity.this) || msg.arg1 != loadGeneration) {
                return;
            }
            switch (msg.what) {
                case BLOOD_PRESSURE_DATA_TYPE_DAY:
                    onDayDataMessage(BloodPressureActivity.this, msg);
                    break;

                case BLOOD_PRESSURE_DATA_TYPE_WEEK:
                    onWeekDataMessage(BloodPressureActivity.this, msg);
                    break;

                default:
                    break;
            }
        }
    };

    private void initData() {
        // Pre-increment makes this call's number the current one; it is captured as a final local
        // for the worker thread.
        final int generation = ++loadGeneration;
        if (viewMode.equals("DAY")) {
            // Title is set at once on the main thread, before the data arrives.
            timeDay.setText(DateUtils.formatDateLong(DateUtils.parseDateMillis(date)));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stats read runs off the main thread; the result goes back by message and no
                    // view is touched here.
                    Map<String, Object> mData = repository.getDailyBloodPressure(date);
                    Message msg = Message.obtain();
                    msg.what = BLOOD_PRESSURE_DATA_TYPE_DAY;
                    msg.arg1 = generation;
                    msg.obj = mData;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            // Week title spans the first and last of the week's dates, the end written with the
            // "MMM. dd yyyy" pattern.
            List<String> weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
            String weekTitle = DateUtils.formatDateLong(
                    DateUtils.parseDateMillis(weekDates.get(0))) + "-"
                    + DateUtils.formatDateWithPattern(
                    DateUtils.parseDateMillis(
                            weekDates.get(weekDates.size() - 1)), "MMM. dd yyyy");
            timeDay.setText(weekTitle);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> mData = repository.getWeeklyBloodPressure(date);
                    Message msg = Message.obtain();
                    msg.what = BLOOD_PRESSURE_DATA_TYPE_WEEK;
                    msg.arg1 = generation;
                    msg.obj = mData;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    public static boolean isActive(BloodPressureActivity activity) {
        return activity.active;
    }

    public static void onDayDataMessage(BloodPressureActivity activity, Message msg) {
        activity.showDayData(msg);
    }

    public static void onWeekDataMessage(BloodPressureActivity activity, Message msg) {
        activity.showWeekData(msg);
    }

    private void showDayData(Message msg) {
        // The map's *_SBP pair lands in maxDbp/minDbp and its *_DBP pair in maxSbp/minSbp, so the
        // axis top comes from the systolic maximum and the bottom from the diastolic minimum.
        Map<String, Object> response = (Map<String, Object>) msg.obj;
        int maxDbp = (int) response.get("BLOOD_PRESSURE_MAX_SBP");
        int minDbp = (int) response.get("BLOOD_PRESSURE_MIN_SBP");
        int maxSbp = (int) response.get("BLOOD_PRESSURE_MAX_DBP");
        int minSbp = (int) response.get("BLOOD_PRESSURE_MIN_DBP");
        records = (List<SyncProgressDialog>) response.get("BLOOD_PRESSURE_LIST");
        List<String> labels = new ArrayList<>();
        // Axis is widened 20% above and 10% below the data. Example: systolic max 140 and
        // diastolic min 70 give yMax 168, yMin 63, gap (168 - 63) / 3 = 35, labels 63, 98, 133,
        // 168; integer division can leave the top step slightly wider.
        int yMax = (int) (maxDbp * 1.2f);
        int yMin = (int) (minSbp * 0.9);
        labels.add(String.valueOf(yMin));
        int gap = (yMax - yMin) / 3;
        labels.add(String.valueOf(yMin + gap));
        labels.add(String.valueOf(yMin + (2 * gap)));
        labels.add(String.valueOf(yMax));

        // setRange must come before setData: setRange does not redraw, and setData's invalidate
        // draws with both.
        chartView.setType(BloodPressureChartView.TYPE_DAY);
        chartView.setRange(yMin, yMax);
        chartView.setData(records, labels);
        // dbpValue gets the map's DBP pair and sbpValue its SBP pair, each as min-max text.
        dbpValue.setText(minSbp + "-" + maxSbp);
        sbpValue.setText(minDbp + "-" + maxDbp);
    }

    /**
     * Same steps as showDayData; only the chart type it sets differs.
     */
    public final void showWeekData(Message msg) {
        Map<String, Object> response = (Map<String, Object>) msg.obj;
        int maxDbp = (int) response.get("BLOOD_PRESSURE_MAX_SBP");
        int minDbp = (int) response.get("BLOOD_PRESSURE_MIN_SBP");
        int maxSbp = (int) response.get("BLOOD_PRESSURE_MAX_DBP");
        int minSbp = (int) response.get("BLOOD_PRESSURE_MIN_DBP");
        records = (List<SyncProgressDialog>) response.get("BLOOD_PRESSURE_LIST");
        List<String> labels = new ArrayList<>();
        int yMax = (int) (maxDbp * 1.2f);
        int yMin = (int) (minSbp * 0.9);
        labels.add(String.valueOf(yMin));
        int gap = (yMax - yMin) / 3;
        labels.add(String.valueOf(yMin + gap));
        labels.add(String.valueOf(yMin + (2 * gap)));
        labels.add(String.valueOf(yMax));

        chartView.setType(BloodPressureChartView.TYPE_WEEK);
        chartView.setRange(yMin, yMax);
        chartView.setData(records, labels);
        dbpValue.setText(minSbp + "-" + maxSbp);
        sbpValue.setText(minDbp + "-" + maxDbp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code onClick uses to open CalendarActivity; a result without an
        // intent keeps the current date.
        if (requestCode == 1001 && data != null) {
            date = data.getStringExtra("date");
            initData();
        }
    }

    @Override
    public void onCallBack(int position) {
        // Position is the chart slot index, which in day mode is the hour of the day.
        if (viewMode.equals("DAY")) {
            if (position < records.size()) {
                // A single reading in the hour shows that value; otherwise the midpoint of min and
                // max with integer division, e.g. systolic 118 to 131 shows 124.
                if (records.get(position).getSystolic().getMax() == records.get(position).getSystolic().getMin()
                        && records.get(position).getDiastolic().getMax() == records.get(position).getDiastolic().getMin()) {
                    sbpValue.setText(String.valueOf(records.get(position).getSystolic().getMax()));
                    dbpValue.setText(String.valueOf(records.get(position).getDiastolic().getMax()));
                } else {
                    sbpValue.setText("" + (records.get(position).getSystolic().getMin() + records.get(position).getSystolic().getMax()) / 2);
                    dbpValue.setText("" + (records.get(position).getDiastolic().getMin() + records.get(position).getDiastolic().getMax()) / 2);
                }
                // Title becomes the date plus the hour slot from position to position + 1.
                timeDay.setText(DateUtils.formatDateLong(DateUtils.parseDateMillis(date)) + " " + DateUtils.padTwoLong(position) + ":00 - " + DateUtils.padTwoLong(position + 1) + ":00");
            }
        } else {
            if (position < records.size()) {
                if (records.get(position).getSystolic().getMax() == records.get(position).getSystolic().getMin()
                        && records.get(position).getDiastolic().getMax() == records.get(position).getDiastolic().getMin()) {
                    sbpValue.setText(String.valueOf(records.get(position).getSystolic().getMax()));
                    dbpValue.setText(String.valueOf(records.get(position).getDiastolic().getMax()));
                } else {
                    // Week mode shows the day's min-max range instead of a midpoint.
                    sbpValue.setText(records.get(position).getSystolic().getMin() + "-" + records.get(position).getSystolic().getMax());
                    dbpValue.setText(records.get(position).getDiastolic().getMin() + "-" + records.get(position).getDiastolic().getMax());
                }
                // Position indexes the seven dates of the selected week, so the title names the
                // touched day.
                List<String> weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
                timeDay.setText(DateUtils.formatDateLong(DateUtils.parseDateMillis(weekDates.get(position))));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Tabs switch the mode and which label is visible, then reload; showDayData or
        // showWeekData sets the chart type again when the data arrives.
        if (i == R.id.tv_week) {
            viewMode = "WEEK";
            chartView.setType(BloodPressureChartView.TYPE_WEEK);
            dayLabel.setVisibility(View.GONE);
            weekLabel.setVisibility(View.VISIBLE);
            initData();
        } else if (i == R.id.tv_day) {
            viewMode = "DAY";
            chartView.setType(BloodPressureChartView.TYPE_DAY);
            dayLabel.setVisibility(View.VISIBLE);
            weekLabel.setVisibility(View.GONE);
            initData();
        } else if (i == R.id.tv_time_day) {
            Intent intent = new Intent(this, CalendarActivity.class);
            // The pick returns in onActivityResult under request 1001.
            intent.putExtra("DAILY_TYPE", 3);
            startActivityForResult(intent, 1001);
        } else if (i == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_blood_pressure);
        repository = new BloodPressureStats();

        this.active = true;
        dayTab = (TextView) findViewByIds(R.id.tv_day);
        weekTab = (TextView) findViewByIds(R.id.tv_week);
        sbpValue = (TextView) findViewByIds(R.id.tv_blood_sp_value);
        dbpValue = (TextView) findViewByIds(R.id.tv_blood_dp_value);
        timeDay = (TextView) findViewByIds(R.id.tv_time_day);
        timeHour = (TextView) findViewByIds(R.id.tv_time_hour);
        dayLabel = (TextView) findViewByIds(R.id.view_tv_day);
        weekLabel = (TextView) findViewByIds(R.id.view_tv_week);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        blogLayout = (ConstraintLayout) findViewByIds(R.id.layout_blog);
        chartView = (BloodPressureChartView) findViewByIds(R.id.view_chart);
        blogList = (RecyclerView) findViewByIds(R.id.recycler_blog);
        blogTitle = (TextView) findViewByIds(R.id.tv_blog_title);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        timeDay.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Back icon is tinted from the current skin's theme text color.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        // Date must be set before the first initData, which formats and queries it.
        date = getIntent().getStringExtra("DATE");
        if (date == null) {
            date = DateUtils.getTodayDate();
        }

        // Registers this activity so chart touches reach onCallBack.
        chartView.setOnTouchSelectCallBack(this);
        applyBackgrounds();

        initData();
        blogLayout.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, results posted by loader threads still running are dropped by the handler.
        this.active = false;
    }

    /**
     * Builds shape backgrounds for the blog panel and the two time labels from dp sizes and skin
     * colors, so they follow the current theme.
     */
    public final void applyBackgrounds() {
        blogLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(this, 1f),
                DensityUtils.dp2px(this, 10f),
                Color.TRANSPARENT,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)
        ));
        timeHour.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(this, 1f),
                DensityUtils.dp2px(this, 18f),
                Color.TRANSPARENT,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)
        ));
        timeDay.setBackground(ShapeUtils.createShape(
                DensityUtils.dp2px(this, 1f),
                DensityUtils.dp2px(this, 18f),
                Color.TRANSPARENT,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color)
        ));
    }
}
