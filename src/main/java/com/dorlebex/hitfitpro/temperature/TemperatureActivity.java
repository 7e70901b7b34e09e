/*
 * Shows body temperature statistics for a chosen day or week and feeds them to a TempChartView.
 * onCreate binds the views and reads the temperature unit and the date from the launching intent,
 * falling back to today. It then calls initData, which loads figures from BloodStatsHelper for the
 * current dateType and fills the text views, alarm colors, axis labels and chart. The day and week
 * tabs change dateType and rerun initData, and a calendar screen started for result replaces the
 * date. Chart touches come back through onCallBack, which reads the dataList stored by initData to
 * show the touched slot.
 */
package com.dorlebex.hitfitpro.temperature;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;
import app.util.UnitUtils;

import app.stats3.BloodStatsHelper;

import app.model.TempRange;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.temperature.view.TempChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class TemperatureActivity extends BaseActivity implements View.OnClickListener, TempChartView.TouchSelectCallback {

    public ImageView backButton, addButton;
    public TextView timeDayView, weekView, dayView;
    public ConstraintLayout blogLayout, lastValueLayout, rangeLayout, alarmLayout;
    public TextView rangeTitleView, totalView, tempValueView;
    public TextView minNormalView, maxNormalView, alarmValueView, turnPointView, bloodUnitView,lastUnitView;
    public TextView lastTimeView, lastValueView;
    public RecyclerView blogRecycler;
    public TextView blogTitleView;
    public TempChartView tempChart;
    /**
     * "DAY" or "WEEK"; initData and onCallBack test for "DAY", so any other value takes the week
     * path.
     */
    public String dateType = "DAY";
    /**
     * True when the unit index is 2; it is passed to every repository query here and decides
     * whether the 37.3 alarm threshold is converted.
     */
    public boolean useFahrenheit;
    public View dayTabView, weekTabView;
    /**
     * Date string taken from the intent or the calendar result; wherever it is shown, it is parsed
     * through DateUtils.parseDateMillis.
     */
    public String date = null;
    /**
     * Elements are cast to TempRange in onCallBack; initData replaces the list on each run, so
     * touches read the list the chart was last given.
     */
    public List dataList;
    public BloodStatsHelper repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_temperature);
        repository=new BloodStatsHelper();
        dayTabView = findViewByIds(R.id.view_tv_day);
        weekTabView = findViewByIds(R.id.view_tv_week);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        addButton = (ImageView) findViewByIds(R.id.iv_add);
        timeDayView = (TextView) findViewByIds(R.id.tv_time_day);
        weekView = (TextView) findViewByIds(R.id.tv_week);
        dayView = (TextView) findViewByIds(R.id.tv_day);
        blogLayout = (ConstraintLayout) findViewByIds(R.id.layout_blog);

        rangeTitleView = (TextView) findViewByIds(R.id.tv_rang);
        lastValueLayout = (ConstraintLayout) findViewByIds(R.id.layout_last_value);
        rangeLayout = (ConstraintLayout) findViewByIds(R.id.layout_rang);
        alarmLayout = (ConstraintLayout) findViewByIds(R.id.layout_bloodAlarm);
        totalView = (TextView) findViewByIds(R.id.tv_total);
        tempValueView = (TextView) findViewByIds(R.id.tv_temp_value);
        minNormalView = (TextView) findViewByIds(R.id.tv_minNormalValue);
        maxNormalView = (TextView) findViewByIds(R.id.tv_maxNormalValue);
        alarmValueView = (TextView) findViewByIds(R.id.tv_tempAlarmValue);
        turnPointView = (TextView) findViewByIds(R.id.tv_turnPoint);
        bloodUnitView = (TextView) findViewByIds(R.id.tv_bloodUnit);
        lastTimeView = (TextView) findViewByIds(R.id.tv_last_time);
        lastValueView = (TextView) findViewByIds(R.id.tv_last_value);
        lastUnitView= (TextView) findViewByIds(R.id.tv_last_unit);
        blogRecycler = (RecyclerView) findViewByIds(R.id.recycler_blog);
        blogTitleView = (TextView) findViewByIds(R.id.tv_blog_title);
        tempChart = (TempChartView) findViewByIds(R.id.view_chart);
        // The activity receives chart selections itself; onCallBack needs dataList, which initData
        // sets later in onCreate.
        tempChart.setOnTouchSelectCallBack(this);
        timeDayView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        dayView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Backgrounds are built in code from skin colors, with sizes passed to ShapeUtils through
        // DensityUtils.dpToPx.
        lastValueLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10), 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color)));
        blogLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 11), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        rangeLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 11), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        alarmLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 11), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        useFahrenheit = UnitUtils.getTempUnitIndex(HitFitApplication.getInstance()) == 2;
        if (useFahrenheit) {
            lastUnitView.setText("");
        } else {
            lastUnitView.setText("");
        }
        // A caller may pass a day through the DATE extra; without it, the screen opens on today.
        date = getIntent().getStringExtra("DATE");
        if (date == null) {
            date = DateUtils.getTodayDate();
        }
        // At this point dateType still holds its initial "DAY", so the first load is the daily
        // view.
        initData();
        // The blog panel is hidden after the first load.
        blogLayout.setVisibility(View.GONE);
        timeDayView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 18), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));

    }

    /**
     * Rebuilds every figure for the current date and dateType. Both branches read min, max and
     * average from a stats map, color values above the 37.3 threshold, then give the chart four
     * axis labels and a padded range. The day branch uses chart type 1 and the week branch type 2.
     */
    private void initData() {
        timeDayView.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
        // The first entry is shown as the last record's time and the second as its value with a
        // degree sign.
        String[] all = repository.getLatestRecord(useFahrenheit);
        lastTimeView.setText(getString(R.string.temperature_last) + ": " + all[0]);
        lastValueView.setText(all[1] + "°");
        if (dateType.equals("DAY")) {
            Map<String, Object> dayData = repository.getDailyHourlyStats(date,useFahrenheit);
            // The map values are unboxed by cast, so each key must hold a Float, and the count an
            // Integer; a missing key throws on unboxing.
            float avgValue = (float) dayData.get("BLOOD_TEMP_AVG");
            float maxValue = (float) dayData.get("BLOOD_TEMP_MAX");
            float minValue = (float) dayData.get("BLOOD_TEMP_MIN");
            int alarmValue = (int) dayData.get("BLOOD_TEMP_COUNT");
            // In both branches the chart's per-slot list comes from this key and is kept in
            // dataList for onCallBack.
            dataList = (List) dayData.get("BLOOD_OXYGEN_LIST");
            alarmValueView.setText(String.valueOf(alarmValue));
            minNormalView.setText(String.valueOf(minValue));
            maxNormalView.setText(String.valueOf(maxValue));
            tempValueView.setText(String.valueOf( FormatUtils.roundToScale(avgValue,1,0.0) +"°"));
            totalView.setText(getString(R.string.temperature_average));
            minNormalView.setVisibility(View.VISIBLE);
            turnPointView.setVisibility(View.VISIBLE);
            // Temperature alarm colouring
            float alarmThreshold = useFahrenheit ? Float.parseFloat(String.valueOf(UnitUtils.toDisplayTemperature(37.3f))) : 37.3f;
            // Above the threshold, the unit label and the maximum switch to the alarm color;
            // otherwise they are reset to the normal color, since the views keep whatever color
            // the previous run set.
            if (maxValue > alarmThreshold) {
                bloodUnitView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
                maxNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                bloodUnitView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
                maxNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            }
            if (minValue > alarmThreshold) {
                minNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                minNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            }
           // The range is widened by about 0.2 on each side so the extreme readings sit inside the
           // chart, and min is clamped at 0. Example: min 36.2 and max 37.0 become 35.99999 and
           // 37.20001.
           float max = maxValue+0.20001f;
            float min = minValue-0.20001f;
            if (min < 0) {
                min = 0.0f;
            }
            List<String> listRank = new ArrayList<>();
            listRank.add(String.valueOf(FormatUtils.roundToScale(min,1,0.0)));
            // Four evenly spaced labels; in the example itemSpace is 0.40001, giving about 36.0,
            // 36.4, 36.8 and 37.2 before FormatUtils.roundToScale.
            float itemSpace = (max - min) / 3;
            listRank.add(String.valueOf(FormatUtils.roundToScale(min+itemSpace,1,0.0)));
            listRank.add(String.valueOf( FormatUtils.roundToScale(min+itemSpace*2,1,0.0)));
            listRank.add(String.valueOf(FormatUtils.roundToScale(max,1,0.0)));
            tempChart.setType(1);
            tempChart.setAvgList(listRank);
            tempChart.setTempRange(max, min);
            tempChart.setDatas(dataList);
            timeDayView.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy"));
        } else {
            // The dates of the week that contains date, as yyyy-MM-dd strings; the header shows
            // the first and last of them joined by a hyphen.
            List<String > list = DateUtils.getWeekDates(DateUtils.formatMillis(DateUtils.parseDateMillis(date),"yyyy-MM-dd"),"yyyy-MM-dd");
            String target = DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(list.get(0)),"MMM. dd yyyy") +"-"+DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(list.get(list.size()-1)),"MMM. dd yyyy");
            timeDayView.setText(target);
            totalView.setText(getString(R.string.temperature_rang));
            Map<String, Object> dayData = repository.getWeeklyStats(date,useFahrenheit);
            float maxValue = (float) dayData.get("BLOOD_TEMP_MAX");
            float minValue = (float) dayData.get("BLOOD_TEMP_MIN");
            float avgValue = (float) dayData.get("BLOOD_TEMP_AVG");
            dataList = (List) dayData.get("BLOOD_OXYGEN_LIST");
            // The small additions push a float stored just below a decimal boundary over it before
            // it reaches FormatUtils.roundToScale.
            minNormalView.setText(String.valueOf(FormatUtils.roundToScale(minValue + 0.0001f,1,0.0)));
            // The week view shows only a range: the minimum and turn-point views are hidden, and
            // maxNormalView carries the average.
            minNormalView.setVisibility(View.GONE);
            turnPointView.setVisibility(View.GONE);
            maxNormalView.setText(String.valueOf(FormatUtils.roundToScale(avgValue + 0.0001f,1,0.0)));
            tempValueView.setText( FormatUtils.roundToScale(minValue + 0.0001f,1,0.0) +"-"+FormatUtils.roundToScale(0.0001f + maxValue,1,0.0)+"°");
            float alarmThreshold = useFahrenheit ? Float.parseFloat(String.valueOf(UnitUtils.toDisplayTemperature(37.3f))) : 37.3f;
            if (maxValue > alarmThreshold) {
                bloodUnitView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
                maxNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                bloodUnitView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
                maxNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));
            }
            if (minValue > alarmThreshold) {
                minNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_alarm_color));
            } else {
                minNormalView.setTextColor(SkinCompatResources.getColor(this, R.color.blood_value_color));

            }
            // Same padding and label spacing as the day branch, but with 0.2001 instead of
            // 0.20001.
            float max = maxValue+0.2001f;
            float min = minValue-0.2001f;
            if (min < 0) {
                min = 0.0f;
            }
            List<String> listRank = new ArrayList<>();
            listRank.add(String.valueOf(FormatUtils.roundToScale(min,1,0.0)));
            float itemSpace = (max - min) / 3;
            listRank.add(String.valueOf(FormatUtils.roundToScale( (min + itemSpace ),1,0.0)));
            listRank.add(String.valueOf(FormatUtils.roundToScale(min + itemSpace * 2,1,0.0)));
            listRank.add(String.valueOf(FormatUtils.roundToScale(max,1,0.0)));
            tempChart.setType(2);
            tempChart.setAvgList(listRank);
            tempChart.setTempRange(max, min);
            tempChart.setDatas(dataList);
        }
    }

    /**
     * Tab clicks set dateType, swap which underline is visible, show or hide the alarm and
     * last-value panels, retitle the range panel and reload. The date button opens the calendar
     * for result under request 1001.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_day) {
            dateType = "DAY";
            dayTabView.setVisibility(View.VISIBLE);
            weekTabView.setVisibility(View.GONE);
            alarmLayout.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.VISIBLE);
            lastValueLayout.setVisibility(View.VISIBLE);
            rangeTitleView.setText(getString(R.string.temperature_rang));
            initData();
        } else if (v.getId() == R.id.tv_week) {
            dateType = "WEEK";
            dayTabView.setVisibility(View.GONE);
            weekTabView.setVisibility(View.VISIBLE);
            // Week mode hides the alarm and last-value panels; the day tab makes them visible
            // again.
            alarmLayout.setVisibility(View.GONE);
            lastValueLayout.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.VISIBLE);
            rangeTitleView.setText(getString(R.string.temperature_average));
            initData();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_time_day) {
            // The chosen day comes back in onActivityResult as the "date" extra.
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 5);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.iv_add) {
        }
    }

    /**
     * Only request 1001 is handled, and a null result intent keeps the current date. dateType is
     * unchanged, so a week view reloads for the week containing the new date.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                date = data.getStringExtra("date");
                initData();
            }
        }
    }

    /**
     * Called by TempChartView with a slot index; positions past the end of dataList are ignored,
     * but every call is logged.
     */
    @Override
    public void onCallBack(int position) {
        if (position < dataList.size()) {
            if (dateType.equals("DAY")) {
                totalView.setText(getString(R.string.temperature_rang));
                TempRange data = (TempRange) dataList.get(position);
                // A day slot shows a single value when its minimum equals its value, and
                // "min-value°" otherwise.
                if (data.getMinValue() == data.getValue()) {
                    tempValueView.setText( data.getValue() + "°");
                } else {
                    tempValueView.setText( data.getMinValue() + "-" + data.getValue() + "°");
                }
                // Day slots are hours: position 9 shows the date followed by 9:00 - 10:00, with
                // each hour passed through DateUtils.padTwoLong.
                timeDayView.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(date), "MMM. dd yyyy") + " " + DateUtils.padTwoLong(position) + ":00" + " - " + DateUtils.padTwoLong(position + 1) + ":00");

            } else {
                // A week slot shows only its value, and the header keeps the week range that
                // initData set.
                totalView.setText(getString(R.string.temperature_average));
                TempRange data = (TempRange) dataList.get(position);
                List<String> range = DateUtils.getWeekDates(date, "yyyy-MM-dd");
                // Adds 0.001 before FormatUtils.roundToScale, the same kind of nudge initData
                // uses.
                tempValueView.setText(FormatUtils.roundToScale(data.getValue()+0.001f,1,0.0)+ "°");

            }
        }
        Log.d("devlog", "onCallBack: " + position);
    }
}
