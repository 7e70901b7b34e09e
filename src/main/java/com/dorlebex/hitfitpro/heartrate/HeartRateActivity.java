/*
 * Shows heart-rate figures for one date, either for the whole day or for a single chosen hour, and
 * lets the user change the date, the hour and the view. loadData runs the queries on a
 * three-thread pool against a shared HeartRateStats. It posts the result map to a main-thread
 * Handler, which passes it to showDayData or showHourData by message code. Each load is stamped
 * with a generation number so only the newest result is drawn, and results that arrive after
 * onDestroy are dropped. The drawn chart points are kept in chartDataList so chart touches can
 * show the value of the touched slot.
 */
package com.dorlebex.hitfitpro.heartrate;

import app.heartrate.HeartRateStats;
import app.pair.IntPair;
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
import com.dorlebex.hitfitpro.heartrate.view.HeartRateChartView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.content.res.SkinCompatResources;

/**
 * The activity implements both listener interfaces so it can register itself for the tabs, the
 * date and hour labels, and the chart.
 */
public class HeartRateActivity extends BaseActivity implements View.OnClickListener, HeartRateChartView.TouchSelectListener {

    public TextView dayTab;
    public TextView dayIndicator;
    public TextView weekTab;
    public TextView weekIndicator;
    public ImageView backIcon;
    public TextView lastTimeText;
    public TextView lastValue;
    public TextView heartValueText;
    public TextView timeDayText; // 日-日期文字
    public TextView timeHourText; // 日-小时范围文字
    public HeartRateChartView chartView;
    public TextView avgValue;
    public TextView lowValue;
    public TextView highValue;
    public TextView soothingIcon;
    public TextView soothingValue;
    public TextView warmUpIcon;
    public TextView warmUpValue;
    public TextView fatBurningIcon;
    public TextView fatBurningValue;
    public TextView cardIcon;
    public TextView cardValue;
    public TextView staminaIcon;
    public TextView staminaValue;
    public TextView anaerobicIcon;
    public TextView anaerobicValue;
    public RecyclerView blogRecycler; // 详情view
    public TextView blogTitle; // blogTextView
    public ConstraintLayout lastValueLayout; // 上次心率
    public ConstraintLayout totalValueLayout; // 平均、最低、最高
    public ConstraintLayout heartAreaLayout; // 心率区域
    public ConstraintLayout blogLayout; // 心率详情

    /**
     * Used from pool threads in loadData and from the main thread in showLatestValue, so calls can
     * overlap.
     */
    public HeartRateStats dataSource;
    /**
     * Joined with a time of day to form query bounds, so it must be in the form the data source
     * accepts after adding " 00:00:00".
     */
    public String date = null;

    public BottomSheetDialog hourDialog; // 时间选取框
    /**
     * Only "DAY" and "HOUR" are assigned; any value other than "DAY" makes loadData run the hour
     * query.
     */
    public String viewMode = "DAY";
    /**
     * The committed hour, from 0 to 23, used by the hour query, the hour label and showHourData;
     * it changes only in onClick or on picker confirm, and each change is followed by loadData.
     */
    public int selectedHour; // 自定义小时话段选择
    /**
     * The picker's pending value; it is copied to selectedHour only when the confirm button is
     * pressed, so cancelling keeps the old hour.
     */
    public int pickedHour; // 选中的小时
    /**
     * Set false in onDestroy so messages that arrive later are ignored by the handler.
     */
    public boolean isActivityActive = false; // 页面是否处于活动状态

    /**
     * Holds the last shown data_list and stays null until the first result is drawn; onCallBack
     * indexes into it by chart position.
     */
    public List chartDataList; // 图表点击数据
    // 使用线程池处理任务
    public ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Only touched on the main thread: incremented in loadData and compared in the handler. For
     * example, two quick loads stamped 4 and 5 leave 5 current, so the message carrying 4 is
     * discarded even if it arrives last.
     */
    private int loadGeneration;

    // 用于在主线程中更新UI的Handler
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The generation check also keeps showDayData and showHourData consistent with
            // viewMode and selectedHour, because every change to those fields starts a new load.
            if (!isActivityActive || msg.arg1 != loadGeneration) {
                return;
            }
            switch (msg.what) {
                // Code 101 is sent by the day task and 102 by the hour task; the map carries keys
                // "ints", "intArea" and "map".
                case 101: {
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    showDayData(map);
                }
                break;
                case 102: {
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    showHourData(map);
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加正文内容
        addContentView(R.layout.activity_heart_rate);
        // 实例化数据源
        dataSource = new HeartRateStats();
        // Set before initData so the first load's message is not dropped.
        isActivityActive = true;
        // 实例化布局控件
        lastValueLayout = findViewByIds(R.id.layout_last_value);
        totalValueLayout = findViewByIds(R.id.layout_total_value);
        heartAreaLayout = findViewByIds(R.id.layout_heart_area);
        blogLayout = findViewByIds(R.id.layout_blog);
        dayTab = findViewByIds(R.id.tv_day);
        dayIndicator = findViewByIds(R.id.view_tv_day);
        weekTab = findViewByIds(R.id.tv_week);
        weekIndicator = findViewByIds(R.id.view_tv_week);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        lastTimeText = findViewByIds(R.id.tv_last_time);
        lastValue = findViewByIds(R.id.tv_last_value);
        heartValueText = findViewByIds(R.id.tv_heart_value);
        timeDayText = findViewByIds(R.id.tv_time_day);
        timeHourText = findViewByIds(R.id.tv_time_hour);
        chartView = findViewByIds(R.id.view_chart);
        avgValue = findViewByIds(R.id.tv_avg_value);
        lowValue = findViewByIds(R.id.tv_low_value);
        highValue = findViewByIds(R.id.tv_high_value);
        soothingIcon = findViewByIds(R.id.icon_soothing);
        soothingValue = findViewByIds(R.id.tv_soothing_value);
        warmUpIcon = findViewByIds(R.id.icon_warm_up);
        warmUpValue = findViewByIds(R.id.tv_warm_up_value);
        fatBurningIcon = findViewByIds(R.id.icon_fat_burning);
        fatBurningValue = findViewByIds(R.id.tv_fat_burning_value);
        cardIcon = findViewByIds(R.id.icon_card);
        cardValue = findViewByIds(R.id.tv_card_value);
        staminaIcon = findViewByIds(R.id.icon_stamina);
        staminaValue = findViewByIds(R.id.tv_stamina_value);
        anaerobicIcon = findViewByIds(R.id.icon_anaerobic);
        anaerobicValue = findViewByIds(R.id.tv_anaerobic_value);
        blogRecycler = (RecyclerView) view.findViewById(R.id.recycler_blog);
        blogTitle = (TextView) view.findViewById(R.id.tv_blog_title);
        // 添加监听
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        timeDayText.setOnClickListener(this);
        timeHourText.setOnClickListener(this);
        chartView.setOnTouchSelectCallBack(this);
        // 小时标签文字
        weekTab.setText(getString(R.string.heartRate_hour));
        // 其他UI
        applyBackgrounds();
        // 初始化数据
        initData();
        // The detail section is hidden after setup, so it is never shown on this screen.
        blogLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor is shut down without waiting, so queued tasks may still finish, but the
        // flag set above makes the handler drop their results.
        isActivityActive = false;
        executor.shutdown();
        sendFirebaseTime("heart_rate_page_stay");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when the date label opens CalendarActivity; a null result
        // intent, such as a back press, leaves the date unchanged.
        if (requestCode == 1001 && null != data) {
            date = data.getStringExtra("date");
            // 更新时间
            timeDayText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
            // The latest reading is refreshed on the main thread, while the range figures reload
            // on the pool.
            showLatestValue();
            loadData();
        }
    }

    //数据初始化

    /**
     * 设置默认数据，以及初始化页面显示内容
     */
    private void initData() {
        Intent intent = getIntent();
        // Falls back to today when the launching intent carries no "DATE" extra.
        date = intent.getStringExtra("DATE");
        if (date == null) {
            date = DateUtils.getTodayDate();
        }
        timeDayText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
        // 初始化显示数据
        showLatestValue();
        // 加载数据
        loadData();
    }

    /**
     * 加载数据
     */
    public final void loadData() {
        // The generation is captured before queuing, so the task reports the load that started it,
        // not whatever load is newest when it finishes.
        final int generation = ++loadGeneration;
        if (viewMode.equals("DAY")) {
            // Up to three loads can run at once on the pool; only the latest load's message is
            // shown. The task reads date and selectedHour when it runs, not when it is queued.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The whole-day window runs from 00:00:00 to 23:59:59 of the chosen date; the
                    // last argument true asks for the day chart, and the hour branch passes false.
                    String startTime = date + " " + "00:00:00";
                    String endTime = date + " " + "23:59:59";
                    Map<String, Object> map = new HashMap<>();
                    map.put("ints", dataSource.getHeartRateStats(startTime, endTime));
                    map.put("intArea", dataSource.getZoneDurations(startTime, endTime));
                    map.put("map", dataSource.getHeartRateChart(startTime, endTime, true));
                    Message msg = Message.obtain();
                    msg.obj = map;
                    msg.what = 101;
                    msg.arg1 = generation;
                    handler.sendMessage(msg);
                }
            });
        } else {
            // 异步读取所选小时的心率数据
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The window covers one hour: for selectedHour 9 it runs from that hour's
                    // :00:00 to its :59:59.
                    String startTime = date + " " + DateUtils.padTwoLong(selectedHour) + ":00:00";
                    String endTime = date + " " + DateUtils.padTwoLong(selectedHour) + ":59:59";
                    Map<String, Object> map = new HashMap<>();
                    map.put("ints", dataSource.getHeartRateStats(startTime, endTime));
                    map.put("intArea", dataSource.getZoneDurations(startTime, endTime));
                    map.put("map", dataSource.getHeartRateChart(startTime, endTime, false));
                    Message msg = Message.obtain();
                    msg.obj = map;
                    msg.what = 102;
                    msg.arg1 = generation;
                    handler.sendMessage(msg);
                }
            });

        }
    }

    /**
     * 显示最近一次心率
     */
    public final void showLatestValue() {
        // Index 0 holds the time text appended to the label and index 1 the value, so the array
        // needs at least two entries.
        String[] values = dataSource.getLatestHeartRate();
        lastTimeText.setText(getString(R.string.heartRate_lastest) + values[0]);
        lastValue.setText(values[1]);
    }

    /**
     * 应用背景
     */
    public final void applyBackgrounds() {
        // The three card layouts share one set of arguments, the six zone icons another, and the
        // two time labels differ from the cards only in the 18 dp value in place of 10 dp.
        lastValueLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        totalValueLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F), DensityUtils.dpToPx(this, 10.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        heartAreaLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F), DensityUtils.dpToPx(this, 10.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        blogLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F), DensityUtils.dpToPx(this, 10.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        soothingIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.heart_soothing_color)));
        warmUpIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.heart_warm_color)));
        fatBurningIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.heart_Fat_color)));
        cardIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.heart_card_color)));
        staminaIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.heart_stamina_color)));
        anaerobicIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 4.0F), 1, 0, SkinCompatResources.getColor(this, R.color.heart_anaerobic_color)));

        timeHourText.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F), DensityUtils.dpToPx(this, 18.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        timeDayText.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F), DensityUtils.dpToPx(this, 18.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
    }

    @Override
    public void onClick(final View v) {
        // The hour view always opens on the current clock hour. At 14 the label becomes "14:00 -
        // 15:00"; at 23 it uses selectedHour + 1 = 24.
        if (v.getId() == R.id.tv_week) {
            dayIndicator.setVisibility(View.GONE);
            weekIndicator.setVisibility(View.VISIBLE);
            viewMode = "HOUR";
            timeHourText.setVisibility(View.VISIBLE);
            selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            timeHourText.setText(DateUtils.padTwoLong(selectedHour) + ":00 - " + DateUtils.padTwoLong(selectedHour + 1) + ":00");
            timeDayText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
            loadData();
        } else if (v.getId() == R.id.tv_day) {
            dayIndicator.setVisibility(View.VISIBLE);
            weekIndicator.setVisibility(View.GONE);
            // The hour label is hidden, but selectedHour keeps its value for the next switch back.
            viewMode = "DAY";
            timeHourText.setVisibility(View.GONE);
            timeDayText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
            loadData();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_time_day) {
            // The request code must match the 1001 checked in onActivityResult, or the picked date
            // is never applied.
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 2);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.tv_time_hour) {
            showHourPicker();
        }
    }

    /**
     * 显示按天展示图表
     */
    public final void showDayData(Map<String, Object> map) {
        // ints holds high, low and average at indexes 0, 1 and 2, and intArea holds six zone
        // values in the icon order from soothing to anaerobic. Any value of zero or below is shown
        // as "--".
        int[] ints = (int[]) map.get("ints");
        int[] intArea = (int[]) map.get("intArea");
        Map<String, Object> map1 = (Map<String, Object>) map.get("map");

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
            soothingValue.setText(String.valueOf(intArea[0]));
        } else {
            soothingValue.setText("--");
        }

        if (intArea[1] > 0) {
            warmUpValue.setText(String.valueOf(intArea[1]));
        } else {
            warmUpValue.setText("--");
        }

        if (intArea[2] > 0) {
            fatBurningValue.setText(String.valueOf(intArea[2]));
        } else {
            fatBurningValue.setText("--");
        }

        if (intArea[3] > 0) {
            cardValue.setText(String.valueOf(intArea[3]));
        } else {
            cardValue.setText("--");
        }

        if (intArea[4] > 0) {
            staminaValue.setText(String.valueOf(intArea[4]));
        } else {
            staminaValue.setText("--");
        }

        if (intArea[5] > 0) {
            anaerobicValue.setText(String.valueOf(intArea[5]));
        } else {
            anaerobicValue.setText("--");
        }

        // The range reads "low - high", for example 58 - 121 bpm; it falls back to "--" only when
        // both ends are zero.
        if (ints[1] == 0 && ints[0] == 0) {
            heartValueText.setText("-- " + getString(R.string.unit_bpm));
        } else {
            heartValueText.setText(ints[1] + " - " + ints[0] + " " + getString(R.string.unit_bpm));
        }
        // textList must have at least one entry, because its last and first items are passed to
        // setRange as the chart's two bounds.
        List dateList = (List) map1.get("data_list");
        List textList = (List) map1.get("text_list");
        chartDataList = dateList;
        chartView.setTimeRange("00:00", "23:59");
        chartView.setRange((Integer) textList.get(textList.size() - 1), (Integer) textList.get(0));
        // A day result is only drawn while viewMode is "DAY", so the last argument here is 1; the
        // hour view passes 4.
        chartView.setData(dateList, textList, !viewMode.equals("DAY") ? 4 : 1);
    }

    /**
     * 按小时展示图表
     */
    public final void showHourData(Map<String, Object> map) {
        int[] ints = (int[]) map.get("ints");
        int[] intArea = (int[]) map.get("intArea");
        Map<String, Object> map1 = (Map<String, Object>) map.get("map");

        // The axis runs from minute 00 to minute 59 of the selected hour, for example "09:00" to
        // "09:59".
        String timeStart = DateUtils.padTwoLong(selectedHour) + ":00";
        String timeEnd = DateUtils.padTwoLong(selectedHour) + ":59";

        // Unlike showDayData, only an exact zero becomes "--" here.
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

        if (intArea[4] == 0) {
            staminaValue.setText("--");
        } else {
            staminaValue.setText(String.valueOf(intArea[4]));
        }

        if (intArea[5] == 0) {
            anaerobicValue.setText("--");
        } else {
            anaerobicValue.setText(String.valueOf(intArea[5]));
        }

        if (ints[1] == 0 && ints[0] == 0) {
            heartValueText.setText("-- " + getString(R.string.unit_bpm));
        } else {
            heartValueText.setText(ints[1] + " - " + ints[0] + " " + getString(R.string.unit_bpm));
        }
        // 显示详情
        List dateList = (List) map1.get("data_list");
        List textList = (List) map1.get("text_list");
        chartDataList = dateList;
        // The same chart list feeds onCallBack, where each entry stands for one slot inside the
        // hour.
        chartView.setTimeRange(timeStart, timeEnd);
        chartView.setRange((Integer) textList.get(textList.size() - 1), (Integer) textList.get(0));
        chartView.setData(dateList, textList, !viewMode.equals("DAY") ? 4 : 1);
    }

    /**
     * 显示24小时选择框
     */
    public final void showHourPicker() {
        // An open picker is closed before a new dialog replaces the hourDialog reference.
        if (null != hourDialog && hourDialog.isShowing()) {
            hourDialog.dismiss();
        }
        hourDialog = new BottomSheetDialog(this);
        hourDialog.setContentView(R.layout.dialog_bottom_hour);
        hourDialog.setCancelable(false);
        // Tapping outside closes the sheet without changing selectedHour.
        hourDialog.setCanceledOnTouchOutside(true);
        NumberPickerView pickerView = (NumberPickerView) hourDialog.findViewById(R.id.picker_view);
        TextView cancel = (TextView) hourDialog.findViewById(R.id.tv_cancel);
        TextView action = (TextView) hourDialog.findViewById(R.id.tv_action);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hourDialog.dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存选中的时间
                selectedHour = pickedHour;
                hourDialog.dismiss();
                timeHourText.setText(DateUtils.padTwoLong(selectedHour) + ":00 - " + DateUtils.padTwoLong(selectedHour + 1) + ":00");
                loadData();
            }
        });
        List<String> list = new ArrayList();
        // Picker index equals the hour, 0 to 23; each label is built from i * 60, so index 9
        // passes 540.
        for (int i = 0; i < 24; i++) {
            list.add(DateUtils.formatMinSec(i * 60));
        }
        pickerView.setDisplayedValues(list.toArray(new String[list.size()]));
        pickerView.setMinValue(0);
        pickerView.setMaxValue(list.size() - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView picker, int oldVal, int newVal) {
                pickedHour = newVal;
            }
        });
        // 默认选中当前已选中项
        pickerView.setValue(selectedHour);
        pickedHour = selectedHour;
        hourDialog.show();
    }

    @Override
    public void onCallBack(int position) {
        // In day mode each chart position is an hour: position 7 shows the date followed by "07:00
        // - 08:00".
        if (viewMode.equals("DAY")) {
            timeDayText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy") + " " + DateUtils.padTwoLong(position) + ":00 - " + DateUtils.padTwoLong(position + 1) + ":00");
            IntPair intPair = (IntPair) chartDataList.get(position);
            // getFirst is shown as the upper value and getSecond as the lower one. When they are
            // equal, as with one reading, a single number is shown instead of a range.
            if (intPair.getFirst() == intPair.getSecond()) {
                heartValueText.setText(intPair.getFirst() + " " + getString(R.string.unit_bpm));
            } else {
                heartValueText.setText(intPair.getSecond() + " - " + intPair.getFirst() + " " + getString(R.string.unit_bpm));
            }
        } else {
            // In hour mode the date label shows only the date, and the touched slot's value goes
            // to the heart value text.
            timeDayText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
            String timeHourStart = DateUtils.padTwoLong(selectedHour);
            int startMinute = position * 5;
            String timeMinuteStart = DateUtils.padTwoLong(startMinute);
            int endMinute = (position + 1) * 5;
            String timeMinuteEnd;
            String timeHourEnd;
            if (endMinute == 60) {
                timeHourEnd = DateUtils.padTwoLong(selectedHour + 1);
                timeMinuteEnd = DateUtils.padTwoLong(startMinute % 60);
            } else {
                timeHourEnd = DateUtils.padTwoLong(selectedHour);
                timeMinuteEnd = DateUtils.padTwoLong(endMinute);


            }
            // The position indexes the same list drawn by showHourData, so it must be below that
            // list's size.
            IntPair intPair = (IntPair) chartDataList.get(position);
            if (intPair.getFirst() == intPair.getSecond()) {
                heartValueText.setText(intPair.getFirst() + " " + getString(R.string.unit_bpm));
            } else {
                heartValueText.setText(intPair.getSecond() + " - " + intPair.getFirst() + " " + getString(R.string.unit_bpm));
            }
        }
    }
}
