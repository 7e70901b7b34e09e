/*
 * Builds a weekly activity report for the week that contains a chosen date, defaulting to today.
 * onCreate binds the views, initView styles the cards and bars, and initData fills in values from
 * a WeekStats helper. Every WeekStats call picks the metric by the same index: 0 for steps, 1 for
 * calories and 2 for distance. The sleep card is hidden when the week has no sleep total, and
 * every number in its summary sentence is tinted. Tapping the date range opens CalendarActivity
 * with request code 1001, and the date it returns replaces date before initData runs again;
 * initView is not repeated.
 */
package com.dorlebex.hitfitpro.main.side;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.UnitUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.analytics2.AnalyticsEvents;
import app.stats.WeekStats;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.daily.view.DataBaseBarView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import text.TextRange;

import skin.support.content.res.SkinCompatResources;

public class SideReportActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout caloriesLayout, stepLayout, sleepLayout, distanceLayout;

    public TextView timeView;
    public TextView reportView;
    public TextView distanceUnitView;

    public TextView distanceValueView, distanceAvgView, distanceHeightView;
    public TextView caloriesValueView, calAvgView, calHeightView;
    public TextView stepValueView, stepAvgView, stepHeightView;
    public TextView titleView;

    public ImageView backButton;

    public DataBaseBarView distanceBar, caloriesBar, stepBar;

    public String date;

    public WeekStats reportDataHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_week_report);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        stepValueView = (TextView) findViewByIds(R.id.tv_stepValue);
        stepAvgView = (TextView) findViewByIds(R.id.tv_stepAvg);
        stepHeightView = (TextView) findViewByIds(R.id.tv_stepHeight);
        distanceValueView = (TextView) findViewByIds(R.id.tv_distanceValue);
        distanceAvgView = (TextView) findViewByIds(R.id.tv_distAvg);
        distanceHeightView = (TextView) findViewByIds(R.id.tv_distHeight);
        caloriesValueView = (TextView) findViewByIds(R.id.tv_caloriesValue);
        calAvgView = (TextView) findViewByIds(R.id.tv_calAvg);
        calHeightView = (TextView) findViewByIds(R.id.tv_calHeight);
        caloriesBar = (DataBaseBarView) findViewByIds(R.id.bar_calories);
        distanceBar = (DataBaseBarView) findViewByIds(R.id.bar_distance);
        stepBar = (DataBaseBarView) findViewByIds(R.id.bar_steps);
        stepLayout = (ConstraintLayout) findViewByIds(R.id.layout_step);
        caloriesLayout = (ConstraintLayout) findViewByIds(R.id.layout_calories);
        distanceLayout = (ConstraintLayout) findViewByIds(R.id.layout_dist);
        sleepLayout = (ConstraintLayout) findViewByIds(R.id.layout_sleep);
        reportView = (TextView) findViewByIds(R.id.tv_report);
        distanceUnitView = (TextView) findViewByIds(R.id.tv_distance_unit);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        // timeView both shows the week range and acts as the button that opens the calendar.
        timeView = (TextView) view.findViewById(R.id.tv_time);
        timeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Falls back to today only when no date was already set through setDate.
        if (date == null) {
            date = DateUtils.getTodayDate();
        }
        // Must exist before initData, which reads every value from it.
        reportDataHelper = new WeekStats();
        initView();
        initData();
        sendFirebase(AnalyticsEvents.weekReportPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendFirebaseTime("week_report_page_stay");
    }

    private void initView() {
        // All four cards share one rounded style, with colors read through SkinCompatResources so
        // the active skin applies.
        stepLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dpToPx(this, 1),  // 线条宽度
                DensityUtils.dpToPx(this, 10),  // 圆角半径
                Color.TRANSPARENT,  // 线条颜色
                SkinCompatResources.getColor(this, R.color.theme_text_color5),// 整体颜色
                SkinCompatResources.getColor(this, R.color.theme_bg_color)
        ));
        caloriesLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dpToPx(this, 1),  // 线条宽度
                DensityUtils.dpToPx(this, 10),  // 圆角半径
                Color.TRANSPARENT,  // 线条颜色
                SkinCompatResources.getColor(this, R.color.theme_text_color5),// 整体颜色
                SkinCompatResources.getColor(this, R.color.theme_bg_color)
        ));
        distanceLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dpToPx(this, 1),  // 线条宽度
                DensityUtils.dpToPx(this, 10),  // 圆角半径
                Color.TRANSPARENT,  // 线条颜色
                SkinCompatResources.getColor(this, R.color.theme_text_color5),// 整体颜色
                SkinCompatResources.getColor(this, R.color.theme_bg_color)
        ));
        sleepLayout.setBackground(ShapeUtils.createShape(
                DensityUtils.dpToPx(this, 1),  // 线条宽度
                DensityUtils.dpToPx(this, 10),  // 圆角半径
                Color.TRANSPARENT,  // 线条颜色
                SkinCompatResources.getColor(this, R.color.theme_text_color5),// 整体颜色
                SkinCompatResources.getColor(this, R.color.theme_bg_color)
        ));
        // The date chip uses an 18 dp radius instead of the cards' 10 dp.
        timeView.setBackground(ShapeUtils.createShape(
                DensityUtils.dpToPx(this, 1),  // 线条宽度
                DensityUtils.dpToPx(this, 18),  // 圆角半径
                Color.TRANSPARENT,  // 线条颜色
                SkinCompatResources.getColor(this, R.color.theme_text_color5),// 整体颜色
                SkinCompatResources.getColor(this, R.color.theme_bg_color)
        ));
        stepBar.setPaintBarColor(SkinCompatResources.getColor(this, R.color.daily_step_color));
        caloriesBar.setPaintBarColor(SkinCompatResources.getColor(this, R.color.daily_cal_color));
        distanceBar.setPaintBarColor(SkinCompatResources.getColor(this, R.color.daily_distance_color));
    }

    /**
     * Every view it touches is overwritten from date, so running it again after a new date
     * refreshes the whole report.
     */
    private void initData() {
        titleView.setText(getResources().getString(R.string.report_report));
        distanceUnitView.setText(UnitUtils.getDistanceUnit());
        // Only element 0 of each returned string array is shown, in the average fields.
        stepAvgView.setText(reportDataHelper.getWeekValueStrings(date, 0)[0]);
        calAvgView.setText(reportDataHelper.getWeekValueStrings(date, 1)[0]);
        distanceAvgView.setText(reportDataHelper.getWeekValueStrings(date, 2)[0]);
        distanceValueView.setText(reportDataHelper.getWeekTotalString(date, 2));
        caloriesValueView.setText(reportDataHelper.getWeekTotalString(date, 1));
        stepValueView.setText(reportDataHelper.getWeekTotalString(date, 0));

        // The Height fields show getWeekMax for each metric.
        distanceHeightView.setText(reportDataHelper.getWeekMax(date, 2));
        calHeightView.setText(reportDataHelper.getWeekMax(date, 1));
        stepHeightView.setText(reportDataHelper.getWeekMax(date, 0));
        List<String> weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
        int[] weekProgressPercents11 = reportDataHelper.getWeekProgressPercents(date, 0);
        int[] weekProgressPercents3 = reportDataHelper.getWeekProgressPercents(date, 2);
        int[] weekProgressPercents2 = reportDataHelper.getWeekProgressPercents(date, 1);
        // Each bar receives only the first entry of that metric's progress percents.
        distanceBar.setData(weekProgressPercents3[0]);
        stepBar.setData(weekProgressPercents11[0]);
        caloriesBar.setData(weekProgressPercents2[0]);



        Map<String, Integer> sleepWeekStats = reportDataHelper.getSleepWeekStats(date);
        // All three keys must be present in the map, because unboxing a missing Integer throws
        // NullPointerException.
        int avgTime = sleepWeekStats.get("SLEEP_WEEK_AVG");
        int totalTime = sleepWeekStats.get("SLEEP_WEEK_TOTAL");
        int sleepCount = sleepWeekStats.get("SLEEP_WEEK_COUNT");
        // A zero total hides the sleep card, but the sentence below is still built and set.
        if (totalTime == 0) {
            sleepLayout.setVisibility(View.GONE);
        } else {
            sleepLayout.setVisibility(View.VISIBLE);
        }
        String content = getResources().getString(R.string.report_sleepContent);
        // Minute totals are split into hours and a remainder. For example, 485 becomes 8 and 5,
        // and the remainder is padded with padTwoLong.
        int maxM = totalTime / 60;
        int minutes = totalTime % 60;
        int avg11 = avgTime / 60;
        int avgMihutes11 = avgTime % 60;
        String values = maxM + " h " + DateUtils.padTwoLong(minutes) + " m";
        String avg = avg11 + " h " + DateUtils.padTwoLong(avgMihutes11) + " m";
        // content is a format string that receives the sleep count, the total and the average, in
        // that order.
        String format = String.format(content, String.valueOf(sleepCount), values, avg);
        // 记录数字在字符串中的位置
        List<TextRange> placeholderRanges = new ArrayList<>();
        String formattedText = format;
        // 正则表达式匹配数字
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(formattedText);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            placeholderRanges.add(new TextRange(start, end));
        }


        SpannableString spannableString = new SpannableString(format);


        ForegroundColorSpan blueSpan = null;
        // A new span is created for each range, because setting one span object again moves it
        // instead of adding a second.
        for (TextRange range : placeholderRanges) {
            blueSpan  = new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.sleep_deep_color));
            spannableString.setSpan(blueSpan, range.getStart(), range.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        reportView.setText(spannableString);

        // 设置 TextView 的文本

        List<String> currentWeekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
        List<String> currentWeekDates1 = DateUtils.getWeekDates(DateUtils.formatMillis(DateUtils.parseDateMillis(date), "yyyy-MM-dd"), "yyyy-MM-dd");
        // The first and last entries of the week list give the start and end of the displayed
        // range.
        String currentDayOfWeek = currentWeekDates.get(0);
        String startDate = DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(currentDayOfWeek), "MMM. dd YYYY");
        String endDate = DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(currentWeekDates.get(currentWeekDates.size() - 1)), "MMM. dd YYYY");
        timeView.setText(startDate + "-" + endDate);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 pairs with the request started in onClick. A result without data, such as backing
        // out, keeps the current week.
        if (requestCode == 1001) {
            if (data != null) {
                date = data.getStringExtra("date");
                initData();
            }
        }
    }

    /**
     * Only stores the date, and the views change the next time initData runs. onCreate keeps a
     * date set here instead of defaulting to today.
     */
    public void setDate(String date) {
        this.date = date;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_time) {
            // The picked date comes back in onActivityResult under request code 1001.
            startActivityForResult(new Intent(this, CalendarActivity.class), 1001);
        }
    }
}
