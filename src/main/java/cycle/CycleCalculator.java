/*
 * Every date comes from plusDays, which loads a cleared Calendar with the 1-based month minus one
 * and lets Calendar carry days across month and year ends. Methods that take a period end first
 * step back to its start with startFromEnd, then count periodLength days forward to the next
 * start. Ovulation falls periodLength minus 14 days after the start, and the fertile and safe
 * windows are laid around it. A menstrualLength below 1 counts as one bleeding day.
 */
package cycle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.model.date.DateEntity;

/**
 * Menstrual cycle dates. Months of DateEntity are 1-based. menstrualLength is the number of
 * bleeding days, periodLength the length of the whole cycle in days. Ovulation is taken as 14 days
 * before the next period, the fertile window as 5 days before to 4 days after ovulation.
 */
public final class CycleCalculator {
    private static final int LUTEAL_DAYS = 14;
    private static final int FERTILE_BEFORE = 5;
    private static final int FERTILE_AFTER = 4;

    private CycleCalculator() {
    }

    /**
     * clear drops the time of day, so set gives midnight of that date; add carries over month
     * ends, e.g. 2024-01-30 plus 3 days gives 2024-02-02.
     */
    private static DateEntity plusDays(int year, int month, int day, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new DateEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static DateEntity plusDays(DateEntity date, int days) {
        return plusDays(date.getYear(), date.getMonth(), date.getDay(), days);
    }

    /** First day of the last period: the given date. */
    public static DateEntity getMenstrualStart(int year, int month, int day, int menstrualLength) {
        return new DateEntity(year, month, day);
    }

    /** Last bleeding day of the period that started on the given date. */
    public static DateEntity getMenstrualEnd(int year, int month, int day, int menstrualLength) {
        // The start counts as day one: 2024-03-10 with length 5 ends on 2024-03-14.
        return plusDays(year, month, day, Math.max(menstrualLength, 1) - 1);
    }

    /** Start of the last period, from the date its bleeding ended. */
    private static DateEntity startFromEnd(int endYear, int endMonth, int endDay, int menstrualLength) {
        return plusDays(endYear, endMonth, endDay, -(Math.max(menstrualLength, 1) - 1));
    }

    /** Ovulation day of the cycle whose period ended on the given date. */
    public static DateEntity getOvulationDay(int endYear, int endMonth, int endDay, int menstrualLength, int periodLength) {
        DateEntity start = startFromEnd(endYear, endMonth, endDay, menstrualLength);
        // Example: a period from 2024-03-10 to 03-14 (length 5) in a 28-day cycle puts ovulation
        // at 03-10 plus 14 days, which is 2024-03-24.
        return plusDays(start, periodLength - LUTEAL_DAYS);
    }

    /** Start and end (entries 0 and 1) of the next period after the one that started on the given date. */
    public static List<DateEntity> getPredictedPeriod(int year, int month, int day, int menstrualLength, int periodLength) {
        List<DateEntity> result = new ArrayList<>();
        // 2024-03-10 with a 28-day cycle gives a next start of 2024-04-07 and, with 5 bleeding
        // days, an end of 2024-04-11.
        DateEntity nextStart = plusDays(year, month, day, periodLength);
        result.add(nextStart);
        result.add(plusDays(nextStart, Math.max(menstrualLength, 1) - 1));
        return result;
    }

    /** Start and end (entries 0 and 1) of the fertile window of the cycle whose period ended on the given date. */
    public static List<DateEntity> getFertilePeriod(int endYear, int endMonth, int endDay, int menstrualLength, int periodLength) {
        DateEntity ovulation = getOvulationDay(endYear, endMonth, endDay, menstrualLength, periodLength);
        List<DateEntity> result = new ArrayList<>();
        // Ovulation on 2024-03-24 gives a window from 2024-03-19 to 2024-03-28, ten days counting
        // both ends.
        result.add(plusDays(ovulation, -FERTILE_BEFORE));
        result.add(plusDays(ovulation, FERTILE_AFTER));
        return result;
    }

    /**
     * The two safe windows of the cycle whose period ended on the given date, as start/end pairs:
     * from the day after the period to the day before the fertile window, and from the day after
     * the fertile window to the day before the next period. A window can be empty (start after end).
     */
    public static List<DateEntity> getSafePeriods(int endYear, int endMonth, int endDay, int menstrualLength, int periodLength) {
        List<DateEntity> fertile = getFertilePeriod(endYear, endMonth, endDay, menstrualLength, periodLength);
        DateEntity start = startFromEnd(endYear, endMonth, endDay, menstrualLength);
        DateEntity nextStart = plusDays(start, periodLength);
        List<DateEntity> result = new ArrayList<>();
        // Same example: the period ends 2024-03-14, the fertile window runs 03-19 to 03-28 and the
        // next start is 2024-04-07, so the windows are 03-15 to 03-18 and 03-29 to 04-06. In a
        // short cycle the fertile start can fall on or before the day after the period, which
        // leaves the first pair empty.
        result.add(plusDays(endYear, endMonth, endDay, 1));
        result.add(plusDays(fertile.get(0), -1));
        result.add(plusDays(fertile.get(1), 1));
        result.add(plusDays(nextStart, -1));
        return result;
    }

    /** Days in the month; month is 0-based, as Calendar.MONTH gives it. */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 keeps the set date valid in every month; getActualMaximum then follows leap years,
        // so 2024 with month 1 (February) gives 29.
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Days in the month; month is 1-based. */
    public static int getMonthDayCount(int year, int month) {
        return getMonthDays(year, month - 1);
    }
}
