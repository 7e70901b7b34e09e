/*
 * Static date and time helpers. Parsing and formatting use SimpleDateFormat with Locale.US in the
 * default time zone, and failures return 0, "" or the input instead of throwing. Durations are
 * formatted from seconds, days are stepped with Calendar, and week lists run Sunday to Saturday.
 * Several gates (isOneSecondElapsed, isRefreshDue, isSyncDue, isFastClick) each keep their own
 * static timestamp shared by every caller in the process.
 */
package app.util;

import android.content.Context;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils {

   /**
    * Evaluated once when the class loads: 0 for Sunday through 6 for Saturday, and not updated
    * later. currentYear is likewise fixed at load time.
    */
   public static int dayOfWeekIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
   public static int currentYear = Calendar.getInstance().get(Calendar.YEAR);


    /**
     * Start at class-load time, so isRefreshDue and isSyncDue first return true only after their
     * interval has passed since then.
     */
    public static long lastCheckTime = System.currentTimeMillis();
    public static long lastRefreshTime = System.currentTimeMillis();

    /**
     * Starts at 0, so the first isOneSecondElapsed call returns true.
     */
    public static long lastTickTime = 0;
    public static boolean isOneSecondElapsed() {
        Calendar _res = Calendar.getInstance();
        long _resT = _res.getTimeInMillis();
        // Returns true at most once per more than 1000 ms. Using abs means a clock moved back by
        // over a second also counts.
        if (Math.abs(_resT - lastTickTime) > 1000) {
            lastTickTime = _resT;
            return true;
        }
        return false;
    }


    public static boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is leap (divisible by 400), 1900 is not, 2024 is (divisible by 4,
        // not 100).
        return ((year % 100 == 0) && (year % 400 == 0)) || ((year % 100 != 0) && (year % 4 == 0));
    }

    public static String padTwo(int value) {
        // For example 7 gives "07"; 10 and above are unchanged.
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * Local midnight of a yyyy-MM-dd date in the default time zone. A failed parse returns 0,
     * which callers cannot tell apart from the epoch.
     */
    public static long parseDateMillis(String date) {
        try {
            DateFormat _df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date _d = _df.parse(date);
            Calendar _calendar = Calendar.getInstance();
            _calendar.setTime(_d);
            return _calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    public static long parseMillis(String date, String pattern) {
        // Any pattern; failures, including a null date, are caught and give 0.
        DateFormat _df = new SimpleDateFormat(pattern, Locale.US);
        try {
            Date _d = _df.parse(date);
            return _d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;

    }

    public static long parseDateWithPattern(String dateStr, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        try {
            // Same behaviour as parseMillis: pattern-based parse, 0 on any failure.
            return format.parse(dateStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    public static String formatEpochSeconds(long epochSeconds, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Seconds are multiplied by 1000 before formatting in the default time zone.
        return format.format(new Date(epochSeconds * 1000));
    }

    public static String padTwoLong(long value) {
        return value < 10 ? "0" + value : "" + value;
    }

    public static String formatMillis(long _millis, String pattern) {
        // An invalid pattern throws in the SimpleDateFormat constructor inside the try, so it
        // yields "".
        try {
            DateFormat format = new SimpleDateFormat(pattern, Locale.US);
            return format.format(new Date(_millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatAngleDms(double value) {
        // Input is in seconds and parts are truncated, e.g. 125.7 gives minute 2, remainder 5.7,
        // so "02'05''".
        int minute = (int) (value / 60);
        value %= 60;
        int second = (int) (value);
        return padZero(minute) + "'" + padZero(second) + "''";
    }

    /**
     * Seconds as HH:MM:SS with fractions truncated, e.g. 3725.9 gives 1 h, then 125.9 gives 2 min,
     * then 5 s, so "01:02:05". Hours above 99 print all their digits.
     */
    public static String formatDuration(double duration) {
        if (duration >= 3600) {
            int hour = (int) (duration / 3600);
            duration = duration - hour * 3600;
            int minute = (int) (duration / 60);
            duration = duration - minute * 60;
            int second = (int) (duration);
            return padZero(hour) + ":" + padZero(minute) + ":" + padZero(second);
        } else {
            if (duration >= 60) {
                int minute = (int) (duration / 60);
                duration = duration % 60;
                int second = (int) (duration);
                return "00:" + padZero(minute) + ":" + padZero(second);
            } else {
                return "00:00:" + padZero((int) duration);

            }
        }
    }

    public static String padZero(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    public static String getTodayDate() {
        // Current local date as yyyy-MM-dd.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return dateFormat.format(new Date());
    }

    public static String formatDateLong(long _millis) {
        Calendar _calendar = Calendar.getInstance();
        _calendar.setTimeInMillis(_millis);
        // Month name from FormatUtils for the 1-based month, then the unpadded day and the year,
        // separated by spaces.
        String _d = FormatUtils.getMonthName(HitFitApplication.getInstance(),_calendar.get(Calendar.MONTH) + 1) + " " + _calendar.get(Calendar.DATE) +
                " " + _calendar.get(Calendar.YEAR);
        return _d;
    }

    public static String formatDateWithPattern(long timeMillis, String pattern) {
        Calendar _calendar = Calendar.getInstance();
        _calendar.setTimeInMillis(timeMillis);
        String d = "";
        // The pattern is compared only as text to choose one of three layouts and is never passed
        // to a formatter; any other value gives month name and day only.
        if(pattern.equals("MMM. dd YYYY") || pattern.equals("MMM. dd yyyy") ){
            d =  FormatUtils.getMonthName(HitFitApplication.getInstance(),_calendar.get(Calendar.MONTH) + 1) + " " + _calendar.get(Calendar.DATE)+
                    " " +_calendar.get(Calendar.YEAR);
        }else if(pattern.equals("MMM. YYYY") || pattern.equals("MMM. yyyy") ){
            d =  FormatUtils.getMonthName(HitFitApplication.getInstance(),_calendar.get(Calendar.MONTH) + 1) +
                    " "+ _calendar.get(Calendar.YEAR);
        } else{
            d =  FormatUtils.getMonthName(HitFitApplication.getInstance(),_calendar.get(Calendar.MONTH) + 1) + " " + _calendar.get(Calendar.DATE);
        }

        return d ;
    }

    public static String formatDateTime(long timeMillis) {
        Calendar _calendar = Calendar.getInstance();
        _calendar.setTimeInMillis(timeMillis);
        // Month name and day, then the 24-hour time as zero-padded HH:mm.
        String _d = FormatUtils.getMonthName(HitFitApplication.getInstance(),_calendar.get(Calendar.MONTH) + 1) + " " + _calendar.get(Calendar.DATE) +
                " " + String.format("%02d", _calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", _calendar.get(Calendar.MINUTE));
        return _d;
    }

  // month 取 1..12
  public static int daysInMonth(int year, int month) {
        // February follows isLeapYear; a month outside 1..12 returns 0.
        switch (month) {
            case 1:
                return 31;
            case 2:
                return isLeapYear(year) ? 29 : 28;
            case 3:
                return 31;
            case 4:
                return 30;
            case 5:
                return 31;
            case 6:
                return 30;
            case 7:
                return 31;
            case 8:
                return 31;
            case 9:
                return 30;
            case 10:
                return 31;
            case 11:
                return 30;
            case 12:
                return 31;
            default:
                return 0;
        }
    }


    public static String formatSecondsHms(int seconds) {
        // 3725 gives 1 h, (3725 % 3600) / 60 = 2 min and 5 s, so "01:02:05".
        int _hour = seconds / (60 * 60);
        int _minute = (seconds % (60 * 60)) / 60;
        int _second = seconds % 60;
        return "" + (_hour >= 10 ? _hour : ("0" + _hour)) + ":" + (_minute >= 10 ? _minute : ("0" + _minute)) + ":" + (_second >= 10 ? _second : ("0" + _second));
    }

    public static String formatMinSec(int seconds) {
        // Minutes are not capped at 59, so 3725 gives "62:05".
        int _minute = seconds / 60;
        int _second = seconds % 60;
        return "" + (_minute >= 10 ? _minute : ("0" + _minute)) + ":" + (_second >= 10 ? _second : ("0" + _second));
    }

    public static String formatMinSecOrDash(int seconds) {
        int _minute = seconds / 60;
        int _second = seconds % 60;
        String s = "" + (_minute >= 10 ? _minute : ("0" + _minute)) + ":" + (_second >= 10 ? _second : ("0" + _second));
        // Zero seconds shows the "--:--" placeholder instead of "00:00".
        if (seconds == 0) {
            s = "--:--";
        }
        return s;
    }

    public static long toUtcMillis(long time){
        long result = time;
        TimeZone tz = TimeZone.getDefault();
        // Uses the raw offset, which leaves out any daylight-saving shift; toLocalMillis adds the
        // same offset back.
        result = result - tz.getRawOffset();
        return result;
    }

    public static int timePart(int totalMinute, int part) {
        // Part 0 gives hours and part 1 gives minutes, e.g. 605 gives 10 and 5; any other part
        // gives 0.
        switch (part) {
            case 0:
                return totalMinute / 60;
            case 1:
                return totalMinute % 60;
            default:
                return 0;
        }
    }

    public static String formatHhMm(int totalMinutes) {
        // For example 605 gives "10:05"; hours do not wrap at 24, so 1500 gives "25:00".
        return padTwo(timePart(totalMinutes, 0)) + ":" + padTwo(timePart(totalMinutes, 1));
    }

    public static String getNextDay(String nowDate, String fomatter) {
        // Parses and reformats with the same pattern; Calendar.add rolls over month and year ends.
        // A failed parse returns "".
        DateFormat format = new SimpleDateFormat(fomatter, Locale.US);
        try {
            Date date = format.parse(nowDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getNextDayIso(String nowDate) {
        return getNextDay(nowDate, "yyyy-MM-dd");
    }



    public static String getPreviousDay(String nowDate,String fomatter) {
        // Mirror of getNextDay, stepping one day back, with "" on failure.
        DateFormat format = new SimpleDateFormat(fomatter, Locale.US);
        try {
            Date date = format.parse(nowDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -1);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPreviousDayIso(String nowDate) {
        return getPreviousDay(nowDate, "yyyy-MM-dd");
    }

    public static long toLocalMillis(long time){
        long result = time;
        TimeZone tz = TimeZone.getDefault();
        result = result + tz.getRawOffset();
        return result;
    }

    public static List getWeekDates(String begin, String pattern ) {
        List<String> dates = new ArrayList();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Sunday-first week, so DAY_OF_WEEK values 1..7 below run Sunday to Saturday of the week
        // holding begin. If begin fails to parse, the current week is used.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        try {
            Date date = format.parse(begin);
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int firstDay = 1;
        int lastDay = 7;;

        for (int i = firstDay; i <= lastDay; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, i);
            dates.add(format.format(calendar.getTime()));
        }
        // Both ends are reparsed as yyyy-MM-dd and turned into seconds.
        long startDate = parseDateMillis(dates.get(0))/1000;
        long endDate = parseDateMillis(dates.get(dates.size()-1))/1000;
        // If the Sunday entry falls after the Saturday entry, it is replaced by the date six days
        // (24 * 6 * 3600 = 518400 s) before Saturday.
        if(startDate > endDate){
            String newD = formatEpochSeconds(endDate - 24*6*3600,"yyyy-MM-dd");
            dates.remove(0);
            dates.add(0,newD);
        }

        return dates;
    }

    public static String getWeekdayIndex(String date, Context mContext) {
        // Returns "0" for Sunday through "6" for Saturday; an unparseable date falls back to
        // today's index.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US); // 设置日期格式
        Calendar calendar = Calendar.getInstance();
        try {
            Date parsedDate = dateFormat.parse(date); // 解析给定的日期
            calendar.setTime(parsedDate); // 将日期设置到Calendar对象中
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)-1);
    }
    
    public static boolean isRefreshDue(long interval) {
        // True at most once per interval ms, and the timestamp is reset when it fires. isSyncDue
        // works the same way on its own timestamp, so the two gates do not affect each other.
        if (Math.abs(lastCheckTime - System.currentTimeMillis()) > interval) {
            lastCheckTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public static boolean isSyncDue(long interval) {
        if (Math.abs(lastRefreshTime - System.currentTimeMillis()) > interval) {
            lastRefreshTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Back-press gate of the "press again to exit" screens: true for a press that comes more than
     * 2 s after the last accepted one (that press is then recorded), false for the quick second press.
     */
    public static long lastBackPressTime = 0;
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Starts from 0, so the first press always passes. Using abs means a clock moved back by
        // more than 2 s also counts as a fresh press.
        if (Math.abs(now - lastBackPressTime) > 2000) {
            lastBackPressTime = now;
            return true;
        }
        return false;
    }

    /** A watch date such as "2024-1-5" as "2024-01-05"; text that is no date comes back as it is. */
    public static String normalizeDate(String date) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.US);
            // Strict parsing rejects values such as month 13 rather than rolling them into the
            // next year, so such text comes back unchanged; a null date is also returned as is
            // through the catch.
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(date.trim()));
        } catch (Exception e) {
            return date;
        }
    }

    /** Pace in seconds per distance unit as m'ss''. */
    public static String formatPace(double secondsPerUnit) {
        // For example 330.4 s gives 5 min and 30 s, so "05'30''".
        return formatAngleDms(secondsPerUnit);
    }

}
