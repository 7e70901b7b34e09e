/*
 * Builds weekly summary figures: each method takes a yyyy-MM-dd date, asks DateUtils for the dates
 * of that week and reads per-day data through the DataManager singleton. The int type picks the
 * measure, 0 for steps, 1 for calories and 2 for distance, and decides how the result is
 * formatted. Several methods compare with the week before by stepping the date back seven days.
 * The last helpers read or update the main user's account data.
 */
package app.stats;

import app.data.DataManager;
import app.goal.DailyGoals;
import app.util.DateUtils;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.UnitUtils;

import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeekStats {

    public int count;

    public WeekStats() {
        count = 0;
    }

    public String[] getWeekValueStrings(String date, int type) {
        String currentDate = date;
        // Index 0 holds this week's average and index 1 the previous week's; a type other than 0,
        // 1 or 2 leaves both as "0".
        String[] weekValueStrings = { "0", "0" };
        List<String> weekDates = DateUtils.getWeekDates(currentDate, "yyyy-MM-dd");

        // 上一周同一天（减去一周的毫秒数）
        String previousWeekString = DateUtils.formatMillis(
                DateUtils.parseDateMillis(currentDate) - 604800000L,
                "yyyy-MM-dd");
        // 604800000 ms is 7 × 86,400,000, so the previous week is looked up from the date exactly
        // seven days earlier.
        List<String> previousWeekDates = DateUtils.getWeekDates(previousWeekString, "yyyy-MM-dd");
        float currentWeekAvg = DataManager.getInstance().averageDailyField(weekDates, type);
        float previousWeekAvg = DataManager.getInstance().averageDailyField(previousWeekDates, type);

        switch (type) {
            case 0: // 步数
            case 1: // 卡路里
                // Averages are cut toward zero by the int cast, so 8432.9 becomes 8432 before
                // formatting.
                weekValueStrings[0] = FormatUtils.formatWithCommas((int) currentWeekAvg);
                weekValueStrings[1] = FormatUtils.formatWithCommas((int) previousWeekAvg);
                break;

            case 2: // 距离
                // The average is divided by 1000 and nudged up by 1.0E-5 before conversion, then
                // formatted to two decimals with ROUND_DOWN in the #,##0.00 pattern.
                double currentDistanceKm = UnitUtils.convertFloatUnit(currentWeekAvg / 1000.0F + 1.0E-5F, 7);
                double previousDistanceKm = UnitUtils.convertFloatUnit(previousWeekAvg / 1000.0F + 1.0E-5F, 7);
                weekValueStrings[0] = FormatUtils.formatDecimal(2, currentDistanceKm, RoundMode.ROUND_DOWN, "#,##0.00");
                weekValueStrings[1] = FormatUtils.formatDecimal(2, previousDistanceKm, RoundMode.ROUND_DOWN,
                        "#,##0.00");
                break;

            default:
                break;
        }

        return weekValueStrings;
    }

    public int[] getWeekProgressPercents(String date, int type) {
        // Percent of the daily goal for this week's and last week's averages, in that order;
        // results are cut to int, so an average of 7,500 steps against a 10,000 goal gives 75.
        int[] progressPercents = { 0, 0 };
        List<String> weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
        String previousWeekString = DateUtils.formatMillis(
                DateUtils.parseDateMillis(date) - 604800000L,
                "yyyy-MM-dd");
        List<String> previousWeekDates = DateUtils.getWeekDates(previousWeekString, "yyyy-MM-dd");
        float currentWeekAvg = DataManager.getInstance().averageDailyField(weekDates, type);
        float previousWeekAvg = DataManager.getInstance().averageDailyField(previousWeekDates, type);
        float goalValue;

        switch (type) {
            case 0: // 步数
                // A zero goal makes the float division infinite and the int cast gives
                // Integer.MAX_VALUE, or 0 when the average is also 0, since NaN casts to 0.
                goalValue = DailyGoals.getInstance().getStepGoal();
                progressPercents[0] = (int) (currentWeekAvg / goalValue * 100.0F);
                progressPercents[1] = (int) (previousWeekAvg / goalValue * 100.0F);
                break;

            case 1: // 卡路里
                goalValue = DailyGoals.getInstance().getKcalGoal() / 1000;
                progressPercents[0] = (int) (currentWeekAvg / goalValue * 100.0F);
                progressPercents[1] = (int) (previousWeekAvg / goalValue * 100.0F);
                break;

            case 2: // 距离
                goalValue = DailyGoals.getInstance().getDistanceGoal();
                progressPercents[0] = (int) (currentWeekAvg * 100.0F / goalValue * 100.0F);
                progressPercents[1] = (int) (previousWeekAvg * 100.0F / goalValue * 100.0F);
                break;

            default:
                break;
        }

        return progressPercents;
    }

    public String getWeekMax(String date, int type) {
        String currentDate = date;
        String userId = DataManager.getInstance().getCurrentUserId();

        List<String> weekDates = DateUtils.getWeekDates(currentDate, "yyyy-MM-dd");
        // Finds the largest single-day value of the week; days with no record are skipped, and
        // with no records at all the result stays "0".
        float maxValue = 0.0F;
        String maxString = "0";

        for (Iterator dateIterator =
                weekDates.iterator();
             dateIterator.hasNext();
        ) {
            String dateStr = (String) dateIterator.next();
            DailyStepRecord dailyStep = DataManager.getInstance().findDailySteps(userId, dateStr);
            if (dailyStep == null) {
                continue;
            }

            switch (type) {
                case 0: // 步数
                    float steps = (float) dailyStep.getTotalSteps();
                    if (steps > maxValue) {
                        maxValue = steps;
                    }

                    // The string is rebuilt for every record found, so it reflects the running
                    // maximum at each step.
                    maxString = String.valueOf((int) maxValue);
                    break;

                case 1: // 卡路里
                    float calories = (float) dailyStep.getTotalCalorie();
                    if (calories > maxValue) {
                        maxValue = calories;
                    }

                    maxString = String.valueOf((int) maxValue);
                    break;

                // Every type other than 0 and 1 takes this distance branch, whereas the other
                // methods return zeros for unknown types.
                default: // 距离
                    float distance = (float) dailyStep.getTotalDistance();
                    if (distance > maxValue) {
                        maxValue = distance;
                    }

                    double distanceKm = UnitUtils.convertFloatUnit(maxValue / 1000.0F + 1.0E-5F, 7);
                    maxString = FormatUtils.formatDecimal(2, distanceKm, RoundMode.ROUND_DOWN, "#,##0.00");
                    break;
            }
        }

        return maxString;
    }

    public String getWeekTotalString(String date, int type) {
        // Parsing and reformatting normalize the date to yyyy-MM-dd before the week is looked up.
        long dateMillis = DateUtils.parseDateMillis(date);
        String formattedDate = DateUtils.formatMillis(dateMillis, "yyyy-MM-dd");
        List<String> weekDates = DateUtils.getWeekDates(formattedDate, "yyyy-MM-dd");
        // Sums the field over the week's dates instead of averaging it.
        float totalValue = DataManager.getInstance().sumDailyField(weekDates, type);
        String result = "0";

        switch (type) {
            case 0: // 步数
                result = FormatUtils.formatWithCommas((int) totalValue);
                break;

            case 1: // 卡路里
                // Calories pass through String.valueOf(float), e.g. "1234.0", before
                // formatIntegerString.
                result = FormatUtils.formatIntegerString(String.valueOf(totalValue));
                break;

            case 2: // 距离
                double distanceKm = UnitUtils.convertFloatUnit(totalValue / 1000.0F + 1.0E-5F, 7);
                String decimalPart = FormatUtils.formatDecimal(2, distanceKm, RoundMode.ROUND_DOWN, "#,##0.00");
                result = String.valueOf(decimalPart);
                break;

            default:
                break;
        }

        return result;
    }

    public String getWeekTotal(String date, int type) {
        String currentDate = date;
        long dateMillis = DateUtils.parseDateMillis(currentDate);
        String formattedDate = DateUtils.formatMillis(dateMillis, "yyyy-MM-dd");
        List<String> weekDates = DateUtils.getWeekDates(formattedDate, "yyyy-MM-dd");
        float totalValue = DataManager.getInstance().sumDailyField(weekDates, type);
        String result = "0";

        // Same week sum as getWeekTotalString but unformatted: steps and distance as truncated
        // ints with no km conversion, and calories as the float's own text, such as "1234.0".
        switch (type) {
            case 0: // 步数
                result = String.valueOf((int) totalValue);
                break;

            case 1: // 卡路里
                result = String.valueOf(totalValue);
                break;

            case 2: // 距离
                result = String.valueOf((int) totalValue);
                break;

            default:
                break;
        }

        return result;
    }

    public String getUserId() {
        // Returns "" when there is no main user.
        String userId = "";
        UserInfo2 mainUser = DataManager.getInstance().getMainUser();
        if (mainUser != null) {
            userId = mainUser.getUserId();
        }

        return userId;
    }

    public Map getSleepWeekStats(String date) {
        Map resultMap = new HashMap();
        String currentDate = date;
        List<String> weekDates = DateUtils.getWeekDates(currentDate, "yyyy-MM-dd");
        DeviceInfo2 currentDevice = DataManager.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            String deviceId = currentDevice.getDeviceId();
        }

        String userId = DataManager.getInstance().getCurrentUserId();
        int weekTotal = 0;
        int weekCount = 0;

        SleepRecord sleepRecord;
        for (Iterator dateIterator = weekDates.iterator();
             dateIterator.hasNext();
        ) {
            String dateStr = (String) dateIterator.next();
            sleepRecord = DataManager.getInstance().findSleepByUserDate(userId, dateStr);
            // Only days with a record and a non-zero total count toward the average.
            if (sleepRecord != null && sleepRecord.getTotalTime() != 0) {
                weekTotal += sleepRecord.getTotalTime();
                ++weekCount;
            }
        }

        // Integer division cuts the average, so 1,000 over 3 nights gives 333; with no counted
        // nights the average is 0 and no division happens.
        if (weekCount != 0) {
            resultMap.put("SLEEP_WEEK_AVG", weekTotal / weekCount);
        } else {
            resultMap.put("SLEEP_WEEK_AVG", 0);
        }

        // The map carries Integer values under SLEEP_WEEK_AVG, SLEEP_WEEK_TOTAL and
        // SLEEP_WEEK_COUNT.
        resultMap.put("SLEEP_WEEK_TOTAL", weekTotal);
        resultMap.put("SLEEP_WEEK_COUNT", weekCount);

        return resultMap;
    }

    public boolean isTouristAccount() {
        UserInfo2 userInfo = DataManager.getInstance().getMainUser();
        if (userInfo == null) {
            return false;
        }

        // A missing user or a null account counts as not a tourist; otherwise the check is a
        // substring match on "tourist:".
        return userInfo.getAccount() != null ? userInfo.getAccount().contains("tourist:") : false;
    }

    /**
     * Only types 1 and 2 change the user's link flags (Google bit 1, Facebook bit 16); the other
     * flags stay. Any other value still saves the user unchanged, and nothing is saved when there
     * is no main user.
     */
    public void setThirdPartyBinding(int thirdParty, boolean isBind) {
        UserInfo2 userInfo = DataManager.getInstance().getMainUser();
        if (userInfo == null) {
            return;
        } else {
            if (thirdParty == 1) {
                if (isBind) {
                    userInfo.setThirdPartyType(userInfo.getThirdPartyType() | 1);
                } else {
                    // 4368 keeps only bits 16, 256 and 4096; for example, flags 17 (bits 1 and 16)
                    // unbound from type 1 give 17 & 4368 = 16.
                    userInfo.setThirdPartyType(userInfo.getThirdPartyType() & 4368);
                }
            } else if (thirdParty == 2) {
                if (isBind) {
                    userInfo.setThirdPartyType(userInfo.getThirdPartyType() | 16);
                } else {
                    // 4353 keeps only bits 1, 256 and 4096; for example, 17 & 4353 = 1.
                    userInfo.setThirdPartyType(userInfo.getThirdPartyType() & 4353);
                }
            }

            DataManager.getInstance().saveUser(userInfo);
        }
    }
}
