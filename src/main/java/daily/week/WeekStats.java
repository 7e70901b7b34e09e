/*
 * Computes the figures DailyWeekFragment shows for a date: a day's total and hourly details for
 * one metric, the daily values of the date's week, and the daily averages of that week and the
 * week before, both as text and as percentages of the user's daily goals. Records come from
 * DataManager for the current user and a date string, and goals come from DailyGoals.
 * getWeekValues also stores a chart ceiling in maxValue, so getMaxValue reflects the last week and
 * metric passed to getWeekValues.
 */
package daily.week;

import android.util.Log;

import app.data.DataManager;
import app.goal.DailyGoals;
import app.util.DateUtils;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.UnitUtils;

import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public class WeekStats {
    /**
     * Stays 0 until getWeekValues runs, then holds that week's chart ceiling.
     */
    public int maxValue = 0;

    /**
     * Returns the selected week's average text, the previous week's, and a flag that is "0" when
     * the selected week's average is strictly higher and "1" otherwise; a zero average shows as
     * "--".
     */
    public String[] getAvgTexts(String selectedDate, int dataType) {
        String[] strings = new String[3];
        strings[0] = "0";
        strings[1] = "0";
        strings[2] = "0";
        List dateList = DateUtils.getWeekDates(selectedDate, "yyyy-MM-dd");
        // The week before the selected one (604800000 ms = 7 days)
        List lastDateList = DateUtils.getWeekDates(DateUtils.formatMillis(DateUtils.parseDateMillis(selectedDate) - 604800000L, "yyyy-MM-dd"), "yyyy-MM-dd");
        // preAvg belongs to the selected week and avg to the previous week, despite the names.
        float preAvg = DataManager.getInstance().averageDailyField(dateList, dataType);
        float avg = DataManager.getInstance().averageDailyField(lastDateList, dataType);
        strings[2] = preAvg > avg ?  "0" :  "1";
        if (dataType != 0 && dataType != 1) {
            if (dataType != 2) {
                // Unknown metrics keep "0" for both texts and only set the comparison flag.
                return strings;
            } else if (preAvg == 0.0F) {
                strings[0] = "--";
                if (avg == 0.0F) {
                    strings[1] = "--";
                } else {
                    // Distance averages are divided by 1000, raised by 0.001 and rounded down to
                    // two decimals after conversion.
                    strings[1] = FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(avg / 1000.0F + 0.001F, 7), RoundMode.ROUND_DOWN, "#,##0.00");
                }

                return strings;
            } else {
                strings[0] = FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(preAvg / 1000.0F + 0.001F, 7), RoundMode.ROUND_DOWN, "#,##0.00");
                if (avg == 0.0F) {
                    strings[1] = "--";
                } else {
                    strings[1] = FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(avg / 1000.0F + 0.001F, 7), RoundMode.ROUND_DOWN, "#,##0.00");
                }

                return strings;
            }
        } else {
            if (preAvg == 0.0F) {
                strings[0] = "--";
            } else {
                // Steps and calories are truncated to whole numbers before comma grouping.
                strings[0] = FormatUtils.formatWithCommas((int)preAvg);
            }

            if (avg == 0.0F) {
                strings[1] = "--";
            } else {
                strings[1] = FormatUtils.formatWithCommas((int)avg);
            }

            return strings;
        }
    }

    /**
     * Returns whole-number percentages of the daily goal for the selected week's average and the
     * previous week's; unknown metrics give 0 and 0.
     */
    public int[] getBarProgress(String selectedDate, int dataType) {
        int[] array = new int[2];
        array[0] = 0;
        array[1] = 0;
        List dateList = DateUtils.getWeekDates(selectedDate, "yyyy-MM-dd");
        List lastDateList = DateUtils.getWeekDates(DateUtils.formatMillis(DateUtils.parseDateMillis(selectedDate) - 604800000L, "yyyy-MM-dd"), "yyyy-MM-dd");
        float preAvg = DataManager.getInstance().averageDailyField(dateList, dataType);
        float avg = DataManager.getInstance().averageDailyField(lastDateList, dataType);

        switch (dataType) {
            case 0:
                float stepGoal = DailyGoals.getInstance().getStepGoal();
                // Example: an average of 7500 steps against a goal of 10000 gives 75.
                array[0] = (int)(preAvg / stepGoal * 100.0F);
                array[1] = (int)(avg / stepGoal * 100.0F);
                break;
            case 1:
                // The calorie goal is divided by 1000 with integer division first, e.g. 300000
                // becomes 300, so an average of 150 gives 50.
                int calGoal = DailyGoals.getInstance().getKcalGoal() / 1000;
                Log.d("tag", "getAvgProgressByWeekDate: " + calGoal);
                array[0] = (int)(preAvg / (float)calGoal * 100.0F);
                array[1] = (int)(avg / (float)calGoal * 100.0F);
                Log.d("tag", "getAvgProgressByWeekDate: " + array[0] + "  " + array[1]);
                break;
            case 2:
                float distanceGoal = DailyGoals.getInstance().getDistanceGoal();
                // Example: an average of 3000 against a distance goal of 600000 gives 3000 × 100 /
                // 600000 × 100 = 50.
                array[0] = (int)(preAvg * 100.0F / distanceGoal * 100.0F);
                array[1] = (int)(avg * 100.0F / distanceGoal * 100.0F);
                break;
        }

        return array;
    }

    /**
     * Returns one value per date of the week, with 0 for dates without a record.
     */
    public List getWeekValues(String selectedDate, int dataType) {
        ArrayList<Integer> numbers = new ArrayList<>();
        String userId = DataManager.getInstance().getCurrentUserId();
        DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
        if (deviceInfo != null) {
            deviceInfo.getDeviceId();
        }
        float maxValue = 0.0F;
        List dateList = DateUtils.getWeekDates(selectedDate, "yyyy-MM-dd");

        DailyStepRecord dailyStepRecord;
        for (String str : (List<String>) dateList) {
            dailyStepRecord = DataManager.getInstance().findDailySteps(userId, str);
            if (dailyStepRecord == null) {
                numbers.add(0);
            } else if (dataType == 0) {
                numbers.add(dailyStepRecord.getTotalSteps());
                if ((float) dailyStepRecord.getTotalSteps() > maxValue) {
                    maxValue = dailyStepRecord.getTotalSteps();
                }
            } else if (dataType == 1) {
                // Calories are truncated for the list, but the ceiling is taken from the
                // untruncated value.
                numbers.add((int) dailyStepRecord.getTotalCalorie());
                if (dailyStepRecord.getTotalCalorie() > maxValue) {
                    maxValue = dailyStepRecord.getTotalCalorie();
                }
            } else {
                float distance = UnitUtils.convertFloatUnit(dailyStepRecord.getTotalDistance(), 7);
                // Distances under 10 after conversion count as 0 and do not affect the ceiling.
                if (distance >= 10.0f) {
                    numbers.add(dailyStepRecord.getTotalDistance());
                    if (dailyStepRecord.getTotalDistance() > maxValue) {
                        maxValue = dailyStepRecord.getTotalDistance();
                    }
                } else {
                    numbers.add(0);
                }
            }
        }

        // Adds 20% headroom, plus 1 for steps and calories, e.g. a 8000-step peak gives 9601.
        if (dataType == 2) {
            this.maxValue = (int) (maxValue * 1.2F);
        } else {
            this.maxValue = (int) (maxValue * 1.2F) + 1;
        }
        return numbers;
    }

    /**
     * Returns the hourly values for the day's record, or null when the day has no record.
     */
    public List getDayDetails(String selectedDate, int dataType) {
        DailyStepRecord dayData = getDayRecord(selectedDate);
        if (dayData != null) {
            return DataManager.getInstance().getDailyHourlyValues(dayData.getId(), dataType);
        }
        return null;
    }

    /**
     * 图表最大值
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Looks up the current user's record for the date, which may be null.
     */
    public DailyStepRecord getDayRecord(String selectedDate) {
        String userId = DataManager.getInstance().getCurrentUserId();
        return DataManager.getInstance().findDailySteps(userId, selectedDate);
    }

    /**
     * Returns the raw day total for the metric, or 0 when there is no record or the metric is
     * unknown.
     */
    public float getDayValue(String selectedDate, int dataType) {
        DailyStepRecord dailyStepRecord = getDayRecord(selectedDate);
        if (dailyStepRecord == null) {
            return 0.0F;
        }

        switch (dataType) {
            case 0:
                return (float) dailyStepRecord.getTotalSteps();
            case 1:
                return dailyStepRecord.getTotalCalorie();
            case 2:
                // Distance gets the same 1.0E-5 nudge as the formatted values, so it is never
                // exactly zero when a record exists.
                return (float)dailyStepRecord.getTotalDistance() + 1.0E-5F;
        }

        return 0.0F;
    }

    /**
     * Returns "0" for a missing record or unknown metric, which the fragment displays as "--".
     */
    public String getDayValueText(String selectedDate, int dataType) {
        DailyStepRecord dailyStepRecord = getDayRecord(selectedDate);
        if (dailyStepRecord == null) {
            return "0";
        } else {
            switch (dataType) {
                case 0:
                    return FormatUtils.formatWithCommas(dailyStepRecord.getTotalSteps());
                case 1:
                    return FormatUtils.formatIntegerString(String.valueOf(dailyStepRecord.getTotalCalorie()));
                case 2:
                    return String.valueOf(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((float)dailyStepRecord.getTotalDistance() / 1000.0F + 1.0E-5F, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
            }

            return "0";
        }
    }
}
