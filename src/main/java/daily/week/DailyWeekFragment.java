/*
 * Shows one daily metric (steps, calories or distance, chosen by dataType 0, 1 or 2) for a
 * selected date. It shows either an hourly chart of that day or a daily chart of its week, and
 * compares the selected week's daily average with the previous week's. onCreateView binds the
 * views, creates the WeekStats helper and calls updateViews, which styles the views for the metric
 * and fills the week ranges, averages, goal bars and tip text before handing off to
 * updateChartData. Tapping the date opens CalendarActivity, and the date it returns replaces
 * selectedDate before a full redraw. Chart touches report a bar index that onCallBack reads back
 * from values.
 */
package daily.week;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.ShapeUtils;
import app.util.UnitUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.daily.view.DailyChartView;
import com.dorlebex.hitfitpro.daily.view.DataBaseBarView;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DailyWeekFragment extends Fragment implements View.OnClickListener, DailyChartView.TouchSelectCallBack{

    public TextView valueText, unitText, dateText, tipText;
    public DailyChartView chartView;
    public ConstraintLayout dataLayout;
    public TextView avgText, lastAvgText;
    public DataBaseBarView weekBar, lastWeekBar;
    public TextView lastAvgUnitText, avgUnitText, weekRangeText, lastWeekRangeText;

    /**
     * Created in onCreateView before the first updateViews call, which depends on it; it also
     * carries the chart ceiling from getWeekValues to getMaxValue.
     */
    public WeekStats statsHelper;

    /**
     * 0 selects steps, 1 calories, 2 distance; other values skip styling and the metric-specific
     * formatting in onCallBack.
     */
    public int dataType;
    public String selectedDate = "";
    /**
     * True draws one day by hour; false draws the seven days of the selected date's week.
     */
    public boolean dayMode = true;

    /**
     * Copy of the integers last passed to chartView.setData, indexed by the bar the user touches.
     */
    public List<Integer> values = new ArrayList<>();

    /**
     * Redraws everything derived from selectedDate and dataType; the setters below do not call it,
     * so call refresh after changing them once the views exist.
     */
    private void updateViews() {
        dateText.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(getActivity(), 1.0F), DensityUtils.dpToPx(getActivity(), 18.0F), 0,
                SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        dataLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(getActivity(), 1.0F), DensityUtils.dpToPx(getActivity(), 10.0F), 0,
                SkinCompatResources.getColor(getActivity(), R.color.theme_text_color5), SkinCompatResources.getColor(getActivity(), R.color.theme_bg_color)));
        // Only units, labels and bar and chart colours depend on the metric here; values are
        // formatted later by WeekStats and updateChartData.
        switch (dataType) {
            case 0:
                avgUnitText.setText(getString(R.string.daily_average));
                unitText.setText(getString(R.string.unit_steps));
                lastAvgUnitText.setText(getString(R.string.daily_average));
                weekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_step_color));
                lastWeekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_step_color));
                chartView.setColor(SkinCompatResources.getColor(getActivity(), R.color.daily_step_color));
                break;
            case 1:
                avgUnitText.setText(getString(R.string.daily_average));
                unitText.setText(getString(R.string.unit_kcal));
                lastAvgUnitText.setText(getString(R.string.daily_average));
                weekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_cal_color));
                lastWeekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_cal_color));
                chartView.setColor(SkinCompatResources.getColor(getActivity(), R.color.daily_cal_color));
                break;
            case 2:
                avgUnitText.setText(getString(R.string.daily_average));
                unitText.setText(UnitUtils.getDistanceUnit());
                lastAvgUnitText.setText(getString(R.string.daily_average));
                weekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_distance_color));
                lastWeekBar.setPaintBarColor(SkinCompatResources.getColor(getActivity(), R.color.daily_distance_color));
                chartView.setColor(SkinCompatResources.getColor(getActivity(), R.color.daily_distance_color));
                break;
            default:
                break;
        }
        List preDateList = DateUtils.getWeekDates(selectedDate, "yyyy-MM-dd");
        // Steps back one week from the selected date so getWeekDates yields the previous week's
        // dates.
        String str = DateUtils.formatMillis(DateUtils.parseDateMillis(selectedDate) - 604800000L, "yyyy-MM-dd");
        List lastDateList = DateUtils.getWeekDates(str, "yyyy-MM-dd");
        // Labels each week from its first to its last listed date, e.g. "Mar. 04-Mar. 10".
        weekRangeText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis((String) preDateList.get(0)), "MMM. dd") + "-" + DateUtils.formatDateWithPattern(DateUtils.parseDateMillis((String) preDateList.get(preDateList.size() - 1)), "MMM. dd"));
        lastWeekRangeText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis((String) lastDateList.get(0)), "MMM. dd") + "-" + DateUtils.formatDateWithPattern(DateUtils.parseDateMillis((String) lastDateList.get(lastDateList.size() - 1)), "MMM. dd"));
        // Index 0 is the selected week's average text, 1 the previous week's, and 2 is "0" only
        // when the selected week's average is strictly higher.
        String[] twStr = statsHelper.getAvgTexts(selectedDate, dataType);
        avgText.setText(twStr[0]);
        lastAvgText.setText(twStr[1]);

        // Percentages of the daily goal for the selected week and the previous week, in the same
        // order as the texts.
        int[] twp = statsHelper.getBarProgress(selectedDate, dataType);
        weekBar.setData(twp[0]);
        lastWeekBar.setData(twp[1]);
        // Equal or lower averages fall to the "less than" strings; any dataType other than 0 or 1
        // uses the distance strings.
        if (twStr[2].equals("0")) {
            if (dataType == 0) {
                tipText.setText(getString(R.string.daily_steps_moreThenPreWeek));
            } else if (dataType == 1) {
                tipText.setText(getString(R.string.daily_calorie_moreThenPreWeek));
            } else {
                tipText.setText(getString(R.string.daily_distance_moreThenPreWeek));
            }
        } else if (dataType == 0) {
            tipText.setText(getString(R.string.daily_steps_lessThenPreWeek));
        } else if (dataType == 1) {
            tipText.setText(getString(R.string.daily_calorie_lessThenPreWeek));
        } else  {
            tipText.setText(getString(R.string.daily_distance_lessThenPreWeek));
        }
        // Runs last because it overwrites valueText and dateText, which the touch callback also
        // changes.
        updateChartData();
    }

    public void refresh(){
        updateViews();
    }

    /**
     * Request code 1001 matches the CalendarActivity launch in onClick; the returned "date" extra
     * replaces selectedDate before a full redraw.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理返回结果
        if (requestCode == 1001 && data != null) {
            // 获取传回的日历日期
            selectedDate = data.getStringExtra("date");
            refresh();
        }
    }


    /**
     * Called when a chart bar is touched; an index beyond values is ignored, so touches before the
     * first chart load do nothing.
     */
    @Override
    public void onCallBack(int index) {
        if (values.size() > index) {
            if (dayMode) {
                // index is treated as the hour, so index 9 passes 540 and 600 to formatHhMm for
                // the hour range after the date; week mode leaves the week label in place.
                dateText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(selectedDate), "MMM. dd yyyy") + "  " + DateUtils.formatHhMm(index * 60) + " - " + DateUtils.formatHhMm(index * 60 + 60));
            }
            switch (dataType) {
                case 0:
                    valueText.setText(FormatUtils.formatWithCommas((Integer) values.get(index)));
                    break;
                case 1:
                    valueText.setText(FormatUtils.formatIntegerString(String.valueOf(values.get(index))));
                    break;
                case 2:
                    // Distance values are divided by 1000 and nudged by 1.0E-5 before the
                    // round-down to two decimals, so a float stored just below an exact hundredth
                    // is not cut a step lower.
                    valueText.setText(String.valueOf(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((Integer) values.get(index) / 1000F + 1.0E-5F, 7), RoundMode.ROUND_DOWN, "#,##0.00")));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time) {
            startActivityForResult(new Intent(getActivity(), CalendarActivity.class), 1001);
        }
    }

    /**
     * Inflates item_daily_day; dataType, dayMode and selectedDate should already be set because
     * the first updateViews runs here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_daily_day, container, false);

        valueText = view.findViewById(R.id.tv_heart_value);
        unitText = view.findViewById(R.id.tv_unit);
        dateText = view.findViewById(R.id.tv_time);
        tipText = view.findViewById(R.id.tv_avgDataTip);
        chartView = view.findViewById(R.id.view_chart);
        dataLayout = view.findViewById(R.id.ly_dataShow);
        avgText = view.findViewById(R.id.tv_avgValue);
        lastAvgText = view.findViewById(R.id.tv_lastAvgValue);
        weekBar = view.findViewById(R.id.view_weekBar);
        lastWeekBar = view.findViewById(R.id.view_lastWeekBar);
        lastAvgUnitText = view.findViewById(R.id.tv_lastAvgUnit);
        avgUnitText = view.findViewById(R.id.tv_avgUnit);
        weekRangeText = view.findViewById(R.id.tv_weekTime);
        lastWeekRangeText = view.findViewById(R.id.tv_lastWeekTime);

        dateText.setOnClickListener(this);
        chartView.setOnTouchSelectCallBack(this);
        statsHelper = new WeekStats();
        updateViews();
        return view;
    }

    /**
     * Fills the headline value, date label, axis labels and bars for the current mode and stores
     * the plotted values for touch lookups.
     */
    public final void updateChartData() {
        List valueList;
        if (dayMode) {
            // WeekStats returns "0" when no record exists, and a zero distance formats as "0.00";
            // both show "--".
            if (statsHelper.getDayValueText(selectedDate, dataType).equals("0") || statsHelper.getDayValueText(selectedDate, dataType).equals("0.00")) {
                valueText.setText("--");
            } else {
                valueText.setText(statsHelper.getDayValueText(selectedDate, dataType));
            }
            dateText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis(selectedDate), "MMM. dd yyyy"));
            valueList = statsHelper.getDayDetails(selectedDate, dataType);
            float allValue = statsHelper.getDayValue(selectedDate, dataType);
            // getDayDetails returns null when the day has no record, so the chart gets an empty
            // list.
            if (valueList == null) {
                valueList = new ArrayList();
            }
            List<Integer> list = new ArrayList<>();
            int sValue = 0;
            float maxValue = 0;
            int lastHour = -1;
            for (int i = 0; i < valueList.size(); i++) {
                int value;
                if (dataType == 2) {
                    // Distance values are cut down to a multiple of 10, e.g. 347.0 becomes 340;
                    // the other metrics are only truncated to int.
                    value = (int) ((float) ((Float) valueList.get(i)) / 10) * 10;
                } else {
                    value = (int) ((float) ((Float) valueList.get(i)) * 1f);
                }
                list.add(value);
                sValue += value;
                // Ends as the index of the last hour with a positive value, or -1 when every hour
                // is zero.
                if (value > 0) lastHour = i;
                if ((float) value > maxValue) maxValue = value;
            }

            // The part of the day total missing from the hourly values goes to the last active hour
            if (sValue < allValue && !(dataType == 2 && UnitUtils.convertFloatUnit(allValue, 7) < 10)) {
                // With no active hour, the remainder goes to the current hour of the day.
                if (lastHour == -1) {
                    lastHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                }

                if (lastHour != -1 && lastHour < list.size()) {
                    // Example: hours summing to 9000 with a day total of 9500 put 500 more into
                    // the last active hour; an index beyond the list leaves it unchanged.
                    int newLastHour = list.remove(lastHour) + ((int) (allValue - sValue));
                    if ((float) newLastHour > maxValue) {
                        maxValue = newLastHour;
                    }
                    list.add(lastHour, newLastHour);
                }
            }

            // Headroom of 20% over the tallest bar, plus 1 for steps and calories, e.g. a 500-step
            // peak gives 601 and labels 0, 200, 400, 601.
            int maxV = dataType == 2 ? (int) (maxValue * 1.2F) : (int) (maxValue * 1.2F) + 1;
            List<String> strings = new ArrayList<>();
            if (dataType == 2) {
                strings.add("0");
                // Distance labels are thirds of the ceiling, converted like the touch values and
                // rounded down to two decimals.
                strings.add(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((float) maxV / 3 / 1000f + 1.0E-5F, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                strings.add(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((float) maxV / 3 * 2 / 1000f + 1.0E-5F, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                strings.add(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((float) maxV / 1000f + 1.0E-5F, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
            } else {
                strings.add("0");
                strings.add(String.valueOf(maxV / 3));
                strings.add(String.valueOf(maxV / 3 * 2));
                strings.add(String.valueOf(maxV));
            }
            chartView.setAvgList(strings);
            values.clear();
            values.addAll(list);
            chartView.setData(list, 1, maxV);
        } else {
            // getWeekValues must run before getMaxValue because it sets the ceiling that
            // getMaxValue returns.
            valueList = statsHelper.getWeekValues(selectedDate, dataType);
            List<String> strings = new ArrayList<>();
            int maxValue = statsHelper.getMaxValue();
            int sValue = 0;
            // The week total, not an average, becomes the headline value; a zero total shows "--".
            for (int value : (List<Integer>) valueList) {
                sValue += value;
            }
            if (dataType == 2) {
                strings.add("0");
                strings.add(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((float) maxValue / 3 / 1000f + 1.0E-5F, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                strings.add(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((float) maxValue / 3 * 2 / 1000f + 1.0E-5F, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                strings.add(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((float) maxValue / 1000f + 1.0E-5F, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                if (sValue == 0) {
                    valueText.setText("--");
                } else {
                    valueText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((float) sValue / 1000f + 1.0E-5F, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                }
            } else {
                strings.add("0");
                strings.add(String.valueOf(maxValue / 3));
                strings.add(String.valueOf(maxValue / 3 * 2));
                strings.add(String.valueOf(maxValue));
                if (sValue == 0) {
                    valueText.setText("--");
                } else {
                    valueText.setText(FormatUtils.formatWithCommas(sValue));
                }
            }
            List dateList = DateUtils.getWeekDates(selectedDate, "yyyy-MM-dd");
            // Week mode labels the date as the full range, e.g. "Mar. 04 2024-Mar. 10 2024".
            dateText.setText(DateUtils.formatDateWithPattern(DateUtils.parseDateMillis((String) dateList.get(0)), "MMM. dd yyyy") + "-" + DateUtils.formatDateWithPattern(DateUtils.parseDateMillis((String) dateList.get(dateList.size() - 1)), "MMM. dd yyyy"));
            chartView.setAvgList(strings);
            values.clear();
            values.addAll(valueList);
            // The week ceiling from WeekStats already includes its 20% headroom.
            chartView.setData(valueList, 2, statsHelper.getMaxValue());
        }
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
