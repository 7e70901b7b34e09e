/*
 * Shows stress statistics for one date, either for the whole day ("DAY") or for one chosen hour
 * ("HOUR"). The date comes from the "DATE" intent extra, today as a fallback, or a later
 * CalendarActivity result, and the hour comes from the clock or a bottom-sheet picker. Each change
 * calls loadData, which runs three StressStatistics queries on the executor and posts the result
 * map to the main-thread handler tagged with a generation number. The handler drops stale results
 * and results arriving after destruction, then showDayData or showHourData fills the text views
 * and the chart and keeps dataList, which onCallBack reads when the chart reports a touched slot.
 */
package com.dorlebex.hitfitpro.stress;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.stress.view.StressChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.content.res.SkinCompatResources;

import chart.IndexRange;
import stress.StressStatistics;

public class StressActivity extends BaseActivity implements View.OnClickListener, StressChartView.TouchSelectCallBack {
    /**
     * Day being shown, without a time of day; loadData appends times to it to build the query
     * bounds, and DateUtils.parseDateMillis parses it for the header text.
     */
    public String date = null;
    /**
     * Either "DAY" or "HOUR"; it picks the query range, the message code posted by loadData and
     * how onCallBack labels a touched slot.
     */
    public String viewMode = "DAY";
    /**
     * Loads run here, off the main thread, and each posts its own result. With several loads in
     * flight, only the latest load's result is shown.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Incremented by each loadData on the main thread and carried in msg.arg1; if a DAY load
     * (generation 1) is still running when the user switches to HOUR (generation 2), its message
     * arrives with 1 != 2 and is ignored.
     */
    private int loadGeneration;
    public StressStatistics dataProvider;
    /**
     * Cleared in onDestroy so that results posted after that point never reach the views.
     */
    public boolean active;

    public TextView dayTab, dayTabIndicator, weekTab, weekTabIndicator;
    public ImageView backButton;
    public ConstraintLayout lastValueLayout;
    public TextView lastTimeText, lastValueText;
    public ConstraintLayout totalValueLayout;
    public TextView heartValueText, dayTimeText, hourTimeText;
    public ConstraintLayout heartAreaLayout;
    public StressChartView chartView;
    public TextView avgValue, lowValue, highValue;
    public TextView soothingIcon, soothingValue;
    public TextView warmUpIcon, warmUpValue;
    public TextView fatBurningIcon, fatBurningValue;
    public TextView cardIcon, cardValue;
    public RecyclerView blogRecycler;
    public TextView blogTitle;

    /**
     * Hour of day shown in HOUR mode, from 0 to 23; set from the clock when the hour tab is tapped
     * or from the picker's confirm button.
     */
    public int hour;
    /**
     * Pending value of the hour picker, copied into hour only when the action button is clicked.
     */
    public int pickedHour;
    public BottomSheetDialog hourDialog;
    /**
     * Chart entries from the last applied load, indexed by onCallBack and cast to IndexRange
     * there; it stays null until the first result is shown.
     */
    public List dataList;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the activity is gone or a newer loadData has started since this
            // one was posted.
            if(!active || msg.arg1 != loadGeneration){
                return;
            }
            switch (msg.what) {
                case 101:
                    showDayData((Map) msg.obj);
                    break;
                case 102:
                    showHourData((Map) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_stress);
        dataProvider = new StressStatistics();
        active = true;
        lastValueLayout = (ConstraintLayout) findViewByIds(R.id.layout_last_value);
        totalValueLayout = (ConstraintLayout) findViewByIds(R.id.layout_total_value);
        heartAreaLayout = (ConstraintLayout) findViewByIds(R.id.layout_heart_area);
        dayTab = (TextView) findViewByIds(R.id.tv_day);
        dayTabIndicator = (TextView) findViewByIds(R.id.view_tv_day);
        weekTab = (TextView) findViewByIds(R.id.tv_week);
        weekTabIndicator = (TextView) findViewByIds(R.id.view_tv_week);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        lastTimeText = (TextView) findViewByIds(R.id.tv_last_time);
        lastValueText = (TextView) findViewByIds(R.id.tv_last_value);
        heartValueText = (TextView) findViewByIds(R.id.tv_heart_value);
        dayTimeText = (TextView) findViewByIds(R.id.tv_time_day);
        hourTimeText = (TextView) findViewByIds(R.id.tv_time_hour);
        chartView = (StressChartView) findViewByIds(R.id.view_chart);
        avgValue = (TextView) findViewByIds(R.id.tv_avg_value);
        lowValue = (TextView) findViewByIds(R.id.tv_low_value);
        highValue = (TextView) findViewByIds(R.id.tv_high_value);
        soothingIcon = (TextView) findViewByIds(R.id.icon_soothing);
        soothingValue = (TextView) findViewByIds(R.id.tv_soothing_value);
        warmUpIcon = (TextView) findViewByIds(R.id.icon_warm_up);
        warmUpValue = (TextView) findViewByIds(R.id.tv_warm_up_value);
        fatBurningIcon = (TextView) findViewByIds(R.id.icon_fat_burning);
        fatBurningValue = (TextView) findViewByIds(R.id.tv_fat_burning_value);
        cardIcon = (TextView) findViewByIds(R.id.icon_card);
        cardValue = (TextView) findViewByIds(R.id.tv_card_value);
        blogRecycler = view.findViewById(R.id.recycler_blog);
        blogTitle = view.findViewById(R.id.tv_blog_title);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dayTimeText.setOnClickListener(this);
        hourTimeText.setOnClickListener(this);
        chartView.setOnTouchSelectCallBack(this);
        // The second tab is labeled with the hour string; onClick switches it to HOUR mode.
        weekTab.setText(getString(R.string.heartRate_hour));
        applyBackgrounds();
        // Runs last, after every view is bound, because it writes dayTimeText and starts the first
        // load.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the shutdown: shutdown lets queued and running loads finish, and the
        // handler then ignores the messages they post.
        active = false;
        executor.shutdown();
        sendFirebaseTime("heart_rate_page_stay");
    }

    @Override
    public void onCallBack(int index) {
        // In DAY mode the index is an hour slot, so index 9 labels "09:00 - 10:00" after the date
        // and index 23 labels "23:00 - 24:00".
        if (viewMode.equals("DAY")) {
            dayTimeText.setText(DateUtils.formatDateWithPattern(
                    DateUtils.parseDateMillis(date), "MMM. dd yyyy") + " " + DateUtils.padTwo(index) + ":00 - " + DateUtils.padTwo(index + 1) + ":00");
            IndexRange info = (IndexRange) dataList.get(index);
            // Equal bounds show a single value; otherwise the text is limit, then index, so a
            // limit of 30 and an index of 45 give "30 - 45 ".
            if(info.getIndex() == info.getLimit()){
                heartValueText.setText(info.getIndex() + " ");
            }
            else
                heartValueText.setText(info.getLimit() + " - " + info.getIndex() + " ");
        } else {
            // In HOUR mode the header shows only the date, and the value text follows the same
            // single-value or range rule as the day branch.
            dayTimeText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy") );
            String h = DateUtils.padTwo(hour);
            String min1 = DateUtils.padTwo(index * 5);
            String min2;
            if ((index + 1) * 5 == 60) {
                min2 = DateUtils.padTwo((hour + 1));
                min2 += ":" + DateUtils.padTwo((index * 5) % 60);
            }
            else{
                min2 = DateUtils.padTwo(hour);
                min2 = min2 + ":" + DateUtils.padTwo((index + 1) * 5);
            }
            IndexRange info = (IndexRange) dataList.get(index);
            if(info.getIndex() == info.getLimit()){
                heartValueText.setText(info.getIndex() + " ");
            }
            else
                heartValueText.setText(info.getLimit() + " - " + info.getIndex() + " ");
        }
    }

    @Override
    public void onClick(View v) {
        // The hour tab resets hour to the current clock hour, so hour 14 labels "14:00 - 15:00"
        // and hour 23 labels "23:00 - 24:00".
        if (v.getId() == R.id.tv_week) {
            dayTabIndicator.setVisibility(View.GONE);
            weekTabIndicator.setVisibility(View.VISIBLE);
            viewMode = "HOUR";
            hourTimeText.setVisibility(View.VISIBLE);
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            hourTimeText.setText(DateUtils.padTwo(hour) + ":00 - " + DateUtils.padTwo(hour + 1) + ":00");
            dayTimeText.setText(DateUtils.formatDateWithPattern(
                    DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
            loadData();
        } else if (v.getId() == R.id.tv_day) {
            dayTabIndicator.setVisibility(View.VISIBLE);
            weekTabIndicator.setVisibility(View.GONE);
            viewMode = "DAY";
            hourTimeText.setVisibility(View.GONE);
            dayTimeText.setText(DateUtils.formatDateWithPattern(
                    DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
            loadData();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_time_day) {
            // Request code 1001 is matched in onActivityResult to pick up the chosen date.
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 2);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.tv_time_hour) {
            showHourPicker();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is taken, whatever its resultCode; the "date" extra
        // replaces the current date, and both the latest reading and the charts are refreshed.
        if (requestCode == 1001 && data != null) {
            date = data.getStringExtra("date");
            dayTimeText.setText(DateUtils.formatDateWithPattern(
                    DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
            bindLastValue();
            loadData();
        }
    }

    private void initData(){
        // Falls back to today when the starting intent has no "DATE" extra.
        date = getIntent().getStringExtra("DATE");
        if(date == null){
            date = DateUtils.getTodayDate();
        }
        dayTimeText.setText(DateUtils.formatDateWithPattern(
                DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
        bindLastValue();
        loadData();
    }

    private void bindLastValue() {
        // Runs synchronously on the main thread: element 0 is appended to the "latest" label and
        // element 1 is shown as the value.
        String[] lastData = dataProvider.getLatestStress();
        lastTimeText.setText(getString(R.string.heartRate_lastest) + lastData[0]);
        lastValueText.setText(lastData[1]);
    }

    private void loadData() {
        // Pre-incremented so this load's tag is the newest, which makes every earlier load's
        // message stale.
        final int generation = ++loadGeneration;
        if (viewMode.equals("DAY")) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The whole day from 00:00:00 to 23:59:59; the keys "ints", "intArea" and
                    // "map" are the ones showDayData reads.
                    String start = date + " 00:00:00";
                    String end = date + " 23:59:59";
                    Map<String, Object> map = new HashMap<>();
                    map.put("ints", dataProvider.getStressStats(start, end));
                    map.put("intArea", dataProvider.countStressLevels(start, end));
                    map.put("map", dataProvider.getStressChartData(start, end, true));
                    Message msg = Message.obtain();
                    msg.obj = map;
                    msg.what = 101;
                    msg.arg1 = generation;
                    // Code 101 routes to showDayData in the handler, and 102 below routes to
                    // showHourData.
                    handler.sendMessage(msg);
                }
            });
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // date and hour are read when the task runs on the worker thread, and the
                    // range covers that hour from :00:00 to :59:59.
                    String start = date + " "+ DateUtils.padTwo(hour) + ":00:00";
                    String end = date + " "+ DateUtils.padTwo(hour) + ":59:59";
                    Map<String, Object> map = new HashMap<>();
                    map.put("ints", dataProvider.getStressStats(start, end));
                    map.put("intArea", dataProvider.countStressLevels(start, end));
                    map.put("map", dataProvider.getStressChartData(start, end, false));
                    Message msg = Message.obtain();
                    msg.obj = map;
                    msg.what = 102;
                    msg.arg1 = generation;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    private void applyBackgrounds() {
        lastValueLayout.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        totalValueLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        heartAreaLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        soothingIcon.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(this, 4), 1, 0, SkinCompatResources.getColor(this, R.color.heart_anaerobic_color)));
        warmUpIcon.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(this, 4), 1, 0, SkinCompatResources.getColor(this, R.color.heart_card_color)));
        fatBurningIcon.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(this, 4), 1, 0, SkinCompatResources.getColor(this, R.color.heart_Fat_color)));
        cardIcon.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(this, 4), 1, 0, SkinCompatResources.getColor(this, R.color.relax_color)));
        hourTimeText.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        dayTimeText.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
    }

    /**
     * Totals the level counts, giving the denominator for the percentages shown in DAY mode.
     */
    public int sum(int[] array) {
        int sum = 0;
        for (int value : array) {
            sum += value;
        }
        return sum;
    }

    private void showDayData(Map data) {
        int[] ints = (int[]) data.get("ints");
        int[] intArea = (int[]) data.get("intArea");
        Map map = (Map) data.get("map");
        // ints holds high, low and average at indexes 0, 1 and 2; a zero or negative value shows
        // "--".
        if (ints[0] > 0) {
            highValue.setText(String.valueOf(ints[0]));
        } else {
            highValue.setText("--");
        }

        if (ints[1] > 0) {
            lowValue.setText(String.valueOf(ints[1]));
        } else {
            lowValue.setText("--");
        }

        if (ints[2] > 0) {
            avgValue.setText(String.valueOf(ints[2]));
        } else {
            avgValue.setText("--");
        }

        if (intArea[0] > 0) {
            // Integer percentage of the total, truncated: counts 3, 5, 2 and 0 show 30, 50, 20 and
            // "--".
            soothingValue.setText(String.valueOf(intArea[0] * 100 / sum(intArea)));
        } else {
            soothingValue.setText("--");
        }

        if (intArea[1] > 0) {
            warmUpValue.setText(String.valueOf(intArea[1] * 100 / sum(intArea)));
        } else {
            warmUpValue.setText("--");
        }

        if (intArea[2] > 0) {
            fatBurningValue.setText(String.valueOf(intArea[2] * 100 / sum(intArea)));
        } else {
            fatBurningValue.setText("--");
        }

        if (intArea[3] > 0) {
            cardValue.setText(String.valueOf(intArea[3] * 100 / sum(intArea)));
        } else {
            cardValue.setText("--");
        }
        // The value text is low, then high, from ints[1] and ints[0], and shows "-- " only when
        // both are zero.
        if(ints[0] == 0 && ints[1] == 0)heartValueText.setText("-- ");
        else {
            heartValueText.setText(ints[1] + " - " + ints[0] + " ");
        }
        List dataList =   (List)map.get("data_list");
        List textList =  (List)map.get("text_list");
        this.dataList = dataList;
        chartView.setTimeRange("00:00","23:59");
        // The chart's range comes from the last and first entries of textList, which must be a
        // non-empty list of Integers.
        chartView.setRange((Integer) textList.get(textList.size()-1), (Integer) textList.get(0));
        // The last argument is 1 in DAY mode and 4 otherwise.
        chartView.setData(dataList, textList, viewMode.equals("DAY") ? 1 : 4);
    }

    /**
     * Differs from showDayData: the level counts are shown raw instead of as percentages, and only
     * exactly zero shows "--", so negative values print as numbers.
     */
    private void showHourData(Map data) {
        int[] ints = (int[]) data.get("ints");
        int[] intArea = (int[]) data.get("intArea");
        Map map = (Map) data.get("map");
        String time1 = DateUtils.padTwo(hour) + ":00";
        String time2 = DateUtils.padTwo(hour) + ":59";

        if (ints[0] == 0) {
            highValue.setText("--");
        } else {
            highValue.setText(String.valueOf(ints[0]));
        }

        if (ints[1] == 0) {
            lowValue.setText("--");
        } else {
            lowValue.setText(String.valueOf(ints[1]));
        }

        if (ints[2] == 0) {
            avgValue.setText("--");
        } else {
            avgValue.setText(String.valueOf(ints[2]));
        }

        if (intArea[0] == 0) {
            soothingValue.setText("--");
        } else {
            soothingValue.setText(String.valueOf(intArea[0]));
        }

        if (intArea[1] == 0) {
            warmUpValue.setText("--");
        } else {
            warmUpValue.setText(String.valueOf(intArea[1]));
        }

        if (intArea[2] == 0) {
            fatBurningValue.setText("--");
        } else {
            fatBurningValue.setText(String.valueOf(intArea[2]));
        }

        if (intArea[3] == 0) {
            cardValue.setText("--");
        } else {
            cardValue.setText(String.valueOf(intArea[3]));
        }

        if (ints[1] == 0 && ints[0] == 0) heartValueText.setText("-- ");
        else
        heartValueText.setText(ints[1] + " - " + ints[0] + " ");

        List dataList =   (List)map.get("data_list");
        List textList =  (List)map.get("text_list");
        this.dataList = dataList;
        chartView.setTimeRange(time1, time2);
        chartView.setRange((Integer) textList.get(textList.size()-1), (Integer) textList.get(0));
        chartView.setData(dataList, textList, viewMode.equals("DAY") ? 1 : 4);
    }

    private void showHourPicker(){
        // An already visible picker is dismissed before a new one replaces it.
        if (hourDialog != null && hourDialog.isShowing()) {
            hourDialog.dismiss();
        }
        hourDialog = new BottomSheetDialog(this);
        hourDialog.setContentView(R.layout.dialog_bottom_hour);
        hourDialog.setCancelable(false);
        hourDialog.setCanceledOnTouchOutside(true);

        NumberPickerView pickerView = hourDialog.findViewById(R.id.picker_view);
        TextView cancelView = hourDialog.findViewById(R.id.tv_cancel);
        TextView actionView = hourDialog.findViewById(R.id.tv_action);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hourDialog.dismiss();
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming commits the picked hour and reloads; cancel only dismisses the
                // dialog, so hour stays unchanged.
                hour = pickedHour;
                hourDialog.dismiss();
                hourTimeText.setText(DateUtils.padTwo(hour) + ":00 - " + DateUtils.padTwo(hour + 1) + ":00");
                loadData();
            }
        });
        List<String> displayedValues = new ArrayList<>();
        // Twenty-four entries whose positions 0–23 map directly to the hour, each labeled by
        // DateUtils.formatMinSec(i*60).
        for (int i = 0; i < 24; i++) {
            displayedValues.add(DateUtils.formatMinSec(i*60));
        }
        pickerView.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
        pickerView.setMinValue(0);
        pickerView.setMaxValue(displayedValues.size() - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                pickedHour = newVal;
            }
        });
        // Seeded with the current hour, so confirming without scrolling keeps that hour.
        pickedHour = this.hour;
        pickerView.setValue(this.hour);
        hourDialog.show();


    }
}
