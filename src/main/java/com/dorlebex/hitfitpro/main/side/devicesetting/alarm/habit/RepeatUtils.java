/*
 * Counts the days in a time range whose weekday is flagged in a repeat string and whose clock time
 * falls inside a window, with countMatchingDays calling both helpers for each day.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import java.util.Calendar;

public abstract class RepeatUtils {

  /**
   * 从 start 到 end（秒级时间戳）逐天遍历，统计星期在 repeat 中标记为 '1'
   * 且当天时刻位于 fromHour:fromMinute 至 toHour:toMinute 之间的天数。
   */
  public static int countMatchingDays(long start, long end,
      String repeat,
      int fromHour, int fromMinute,
      int toHour, int toMinute) {
    Calendar day = Calendar.getInstance();
    day.setTimeInMillis(start * 1000L);

    Calendar endDay = Calendar.getInstance();
    endDay.setTimeInMillis(end * 1000L);

    int count = 0;
    while (!day.after(endDay)) {
      int weekday = day.get(Calendar.DAY_OF_WEEK); // 1 = Sunday … 7 = Saturday
      if (isRepeatDay(weekday, repeat)) {
        if (isWithinTimeWindow(day, fromHour, fromMinute, toHour, toMinute)) {
          ++count;
        }
      }
      // Stepping by calendar day keeps the time of day of start, so each day is tested at that
      // same clock time.
      day.add(Calendar.DAY_OF_YEAR, 1);
    }
    return count;
  }

  public static boolean isRepeatDay(int weekday, String repeat) {
    // Monday (2) maps to index 1 and Sunday (1) to index 7, so repeat needs at least eight
    // characters and its first character is never read.
    int index =
        (weekday == Calendar.SUNDAY) ? 7 : (weekday - 1); // 映射到 repeat 索引 1…7
    return repeat.charAt(index) == '1';
  }

  public static boolean isWithinTimeWindow(Calendar day,
      int fromH, int fromM, int toH, int toM) {
    // Both ends are inclusive: for 8:30 to 10:15, 9:05 passes the first test, 8:30 the second,
    // 10:15 the third, and 10:16 none.
    int hh = day.get(Calendar.HOUR_OF_DAY);
    int mm = day.get(Calendar.MINUTE);

    if (hh > fromH && hh < toH) {
      return true;
    } else if (hh == fromH && mm >= fromM && (hh != toH || mm <= toM)) {
      return true;
    } else if (hh == toH && hh != fromH && mm <= toM) {
      return true;
    } else {
      return false;
    }
  }
}
