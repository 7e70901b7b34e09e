/*
 * Static helpers that turn app values into display text. Numbers are rounded and formatted with
 * English-locale DecimalFormat patterns or comma grouping, and month, weekday, sport and alarm
 * codes are mapped to string resources. Several lookups reach resources through
 * HitFitApplication.getInstance() instead of a passed Context. The class also holds small checks
 * for blank strings, EditText content and e-mail shape, plus an MD5 hex digest and a country-code
 * lookup. It keeps no fields, so the methods share no state and can be called in any order.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import sport.model.SportType;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class FormatUtils {

    /**
     * Hashes the bytes of origin in the default charset with MD5 and returns the 16-byte digest as
     * 32 lowercase hex characters. Any exception, including the NullPointerException from a null
     * origin, is caught and gives null.
     */
    public static String md5Hex(String origin) {
        String resultString = null;
        char hexDigits[] = new char[] {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };

        try {
            byte[] strTemp = origin.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            char chars[] = new char[2 * md.length];
            int k = 0;

            for (int i = 0; i < md.length; ++i) {
                // Each byte yields two characters, the high nibble first. The mask after the shift
                // drops the sign bits a negative byte carries: byte 0xAB (-85) >> 4 is -6, and -6
                // & 0x0F is 10, giving 'a'; -85 & 0x0F is 11, giving 'b'.
                chars[k++] = hexDigits[md[i] >> 4 & 0x0F];
                chars[k++] = hexDigits[md[i] & 0x0F];
            }

            resultString = new String(chars);
        } catch (Exception e) {
            resultString = null;
        }

        return resultString;
    }

    /**
     * 把一个double型数值格式化为指定位小数，传0则不保留小数
     */
    public static String formatDecimal(int fractionDigits, double unformattedValue, RoundMode rm, String format) {
        // fractionDigits only sets this device-locale formatter, which the path after the switch
        // uses. Each RoundMode case instead fixes the value to two decimal places with BigDecimal
        // and renders it with the caller's pattern under Locale.ENGLISH, so the pattern decides
        // how many digits appear.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(fractionDigits); // 设置最多保留的小数位数
        double digit;
        DecimalFormat df;
        switch (rm) {
            case ROUND_UP:
                //五舍六入
                digit = new BigDecimal(unformattedValue).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                df.applyPattern(format);
                String formatStr = df.format(digit);
                // A pattern with no required integer digit, such as "#.00", prints 0.5 as ".50";
                // adding the leading zero gives "0.50".
                if (formatStr.startsWith(".")){
                    formatStr = "0" + formatStr;
                }
                // When the text has a comma but no point and grouping is off, its last comma is
                // read as the decimal mark and replaced with a point.
                if (!formatStr.contains(".") && formatStr.contains(",") && !df.isGroupingUsed()){
                    int dot = formatStr.lastIndexOf(",");
                    StringBuilder unitTotalStr = new StringBuilder(formatStr);
                    unitTotalStr.replace(dot,dot+1,".");
                    formatStr = unitTotalStr.toString();
                }
                return formatStr;
            case ROUND_DOWN:
                //舍弃
                digit = new BigDecimal(unformattedValue).setScale(2, BigDecimal.ROUND_DOWN)
                        .doubleValue();
                df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                df.applyPattern(format);
                String formatStrABC = df.format(digit);
                if (formatStrABC.startsWith(".")){
                    formatStrABC = "0" + formatStrABC;
                }
                if (!formatStrABC.contains(".") && formatStrABC.contains(",") && !df.isGroupingUsed()){
                    int dot = formatStrABC.lastIndexOf(",");
                    StringBuilder unitTotalStr = new StringBuilder(formatStrABC);
                    unitTotalStr.replace(dot,dot+1,".");
                    formatStrABC = unitTotalStr.toString();
                }
                return formatStrABC;
        }

        // Here the value is first cut to fractionDigits by the device-locale formatter. That text
        // is parsed back into a Double, and the result is formatted with the pattern under
        // Locale.ENGLISH.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        decimalFormat.applyPattern(format);// 修改模式
        return String.valueOf(decimalFormat.format(new Double(formatter.format(unformattedValue))));
    }

    /**
     * 截取整数部分并按千分位格式化，返回string类型
     * @param number,目标值
     * @return
     */
    public static String formatIntegerString(String number){
        int integerValue;
        // Everything from the first '.' on is dropped without rounding, so "12345.67" gives 12345
        // and then "12,345". parseInt throws NumberFormatException for text it cannot read,
        // including an empty integer part as in ".5" and values beyond int range.
        if (number.contains(".")){
            int dot = number.indexOf(".");
            String targetString = number.substring(0,dot);
            integerValue = Integer.parseInt(targetString);
        }else {
            integerValue = Integer.parseInt(number);
        }

        return FormatUtils.formatWithCommas(integerValue);
    }


    /**
     * 将浮点小数舍入到指定位
     * @param value,目标值
     * @param scale,保留小数位数
     * @param scaleValue,舍入模式下精度不够，则该作为最小值返回
     * @return
     */
    public static double roundToScale(double value,int scale,double scaleValue){
        double roundVaule = 0.0;
        // Double.toString gives the short decimal form, which matters for truncation: 0.29 is
        // stored as 0.28999…, so new BigDecimal(0.29) would cut to 0.28, while "0.29" keeps 0.29.
        // ROUND_DOWN cuts toward zero, so 1.239 at scale 2 gives 1.23.
        roundVaule = new BigDecimal(Double.toString(value))
                .setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
        // Any zero result is replaced by scaleValue, including -0.0 from a small negative input,
        // because -0.0 == 0.0. For example, value 0.004 at scale 2 with scaleValue 0.01 returns
        // 0.01, and an input of exactly 0 also returns scaleValue.
        if (roundVaule == 0.0) {
            roundVaule = scaleValue;
        }
        return roundVaule;
    }

    /**
     * 格式化日期（月份 dd yyyy）
     *
     * @param context
     * @param date
     * @return
     */
    public static String formatDate(Context context, long date) {
        // Calendar.getInstance uses the device's default time zone, which decides the day for a
        // given millisecond value. MONTH is zero-based, hence the +1 to fit getMonthName's 1-12
        // range. The parts are joined as month name, day and year with single spaces.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(date);
        return getMonthName(context, now.get(Calendar.MONTH) + 1) + " " + DateUtils.padTwoLong(now.get(Calendar.DAY_OF_MONTH)) + " " + now.get(Calendar.YEAR);
    }

    public static String getCountryCode(Context context) {
        // Tries the SIM's country ISO first, then the registered network's, and upper-cases
        // whichever one is used. If both are blank by isBlank (null, spaces only, or "null"), it
        // falls back to the default locale's country, returned as is and possibly empty.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simcode = telephonyManager.getSimCountryIso();
        String localecode = telephonyManager.getNetworkCountryIso();
        if (!FormatUtils.isBlank(simcode)) {
            return simcode.toUpperCase();
        } else if (!FormatUtils.isBlank(localecode)) {
            return localecode.toUpperCase();
        } else {
            return Locale.getDefault().getCountry();
        }
    }

    public static String getMonthName(Context context, int month) {
        // Takes a 1-based month, with 1 as January. Any other number, including a raw
        // Calendar.MONTH value of 0, yields an empty string.
        switch (month) {
            case 1:
                return context.getResources().getString(R.string.common_jan);
            case 2:
                return context.getResources().getString(R.string.common_feb);
            case 3:
                return context.getResources().getString(R.string.common_mar);
            case 4:
                return context.getResources().getString(R.string.common_apr);
            case 5:
                return context.getResources().getString(R.string.common_may);
            case 6:
                return context.getResources().getString(R.string.common_jun);
            case 7:
                return context.getResources().getString(R.string.common_jul);
            case 8:
                return context.getResources().getString(R.string.common_aug);
            case 9:
                return context.getResources().getString(R.string.common_sep);
            case 10:
                return context.getResources().getString(R.string.common_oct);
            case 11:
                return context.getResources().getString(R.string.common_nov);
            case 12:
                return context.getResources().getString(R.string.common_dec);
        }
        return "";
    }

    /**
     * 获取运动名称
     * @param type
     * @return
     */
    public static String getSportName(int type){
        // Labels come from the HitFitApplication instance, not from a caller's Context. Any
        // SportType not listed here goes to the default branch and is shown with sport_other.
        SportType sportType = SportType.valueOf(type);
        Context context = HitFitApplication.getInstance();
        switch (sportType){
            case RUN:
                return context.getResources().getString(R.string.sport_running);
            case HIKE:
                return context.getResources().getString(R.string.sport_hike);
            case WALK:
                return context.getResources().getString(R.string.sport_walk);
            case BIKE:
                return context.getResources().getString(R.string.sport_bike);
            case SWIM:
                return context.getResources().getString(R.string.sport_swimming);
            case YOGA:
                return context.getResources().getString(R.string.sport_yoga);
            case TENNIS:
                return context.getResources().getString(R.string.sport_tennis);
            case FITNESS:
                return context.getResources().getString(R.string.sport_fitness);
            case FOOTBALL:
                return context.getResources().getString(R.string.sport_footBall);
            case TREADMILL:
                return context.getResources().getString(R.string.sport_treadmill);
            case BADMINTON:
                return context.getResources().getString(R.string.sport_badminton);
            case BASKETBALL:
                return context.getResources().getString(R.string.sport_basketball);
            case ELLIPTICAL:
                return context.getResources().getString(R.string.sport_elliptical);
            case ROPE_SKIPPING:
                return context.getResources().getString(R.string.sport_ropeSkipping);
            case BASEBALL:
                return context.getResources().getString(R.string.sport_baseball);
            case FREE_SPORT:
                return context.getResources().getString(R.string.sport_freeSport);
            case CRICKET:
                return context.getResources().getString(R.string.sport_cricket);
            case INDOOR_CYCLE:
                return context.getResources().getString(R.string.sport_indoorCycle);
            case ROWING_MACHINE:
                return context.getResources().getString(R.string.sport_rowingMachine);
            case HIIT:
                return context.getResources().getString(R.string.sport_hiit);
            case RUN_INDOOR:
                return context.getResources().getString(R.string.sport_runIndoor);
            case TRAIL_RUN:
                return context.getResources().getString(R.string.sport_trailRun);
            default:
                return context.getResources().getString(R.string.sport_other);
        }
    }

    public static String getAlarmLabel(int type) {
        // The label set depends on whether WatchFaceCtrl reports the module as supported, so one
        // code can read differently: 8 is getUp or wakeUp, 5 is homework or meeting, 10 is
        // goToSchool or familyTime. Codes 7, 9 and 11 share labels in both sets. Both sets cover
        // codes 3 to 11 only, and any other code falls through to an empty string.
        if (WatchFaceCtrl.getInstance().isModuleSupported()){
            if (type == 8) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp);
            } else if (type == 3) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth);
            } else if (type == 4) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast);
            } else if (type == 6) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch);
            } else if (type == 7) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports);
            } else if (type == 5) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework);
            }else if (type == 10) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool);
            } else if (type == 11) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
            } else if (type == 9) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
            }
        }else {
            if (type == 8) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp);
            } else if (type == 3) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork);
            } else if (type == 4) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast);
            } else if (type == 6) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch);
            } else if (type == 7) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports);
            } else if (type == 5) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting);
            } else if (type == 11) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
            } else if (type == 9) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
            }else if (type == 10) {
                return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime);
            }
        }

        return "";
    }

    public static String getWeekdayInitial(int weekday) {
        Context context = HitFitApplication.getInstance();
        // Index 0 is Sunday through 6 for Saturday, unlike Calendar's 1-7 numbering. Other values
        // give an empty string.
        switch (weekday) {
            case 0:
                // A space is appended before taking the first character, so an empty resource
                // string yields " " instead of throwing StringIndexOutOfBoundsException.
                String week0txt = context.getResources().getString(R.string.common_sun)+ " ";
                week0txt = week0txt.substring(0,1);
                return week0txt;
            case 1:
                String week1txt = context.getResources().getString(R.string.common_mon)+ " ";
                week1txt = week1txt.substring(0,1);
                return week1txt;
            case 2:
                String week2txt = context.getResources().getString(R.string.common_tue)+ " ";
                week2txt = week2txt.substring(0,1);
                return week2txt;
            case 3:
                String week3txt = context.getResources().getString(R.string.common_wed)+ " ";
                week3txt = week3txt.substring(0,1);
                return week3txt;
            case 4:
                String week4txt = context.getResources().getString(R.string.common_thu)+ " ";
                week4txt = week4txt.substring(0,1);
                return week4txt;
            case 5:
                String week5txt = context.getResources().getString(R.string.common_fri)+ " ";
                week5txt = week5txt.substring(0,1);
                return week5txt;
            case 6:
                String week6txt = context.getResources().getString(R.string.common_sat)+ " ";
                week6txt = week6txt.substring(0,1);
                return week6txt;
        }
        return "";
    }

    public static String getWeekdayName(int weekday) {
        Context context = HitFitApplication.getInstance();
        // Uses the same 0 = Sunday to 6 = Saturday indexing as getWeekdayInitial. Other values
        // give an empty string.
        switch (weekday) {
            case 0:
                return context.getResources().getString(R.string.common_sun);
            case 1:
                return context.getResources().getString(R.string.common_mon);
            case 2:
                return context.getResources().getString(R.string.common_tue);
            case 3:
                return context.getResources().getString(R.string.common_wed);
            case 4:
                return context.getResources().getString(R.string.common_thu);
            case 5:
                return context.getResources().getString(R.string.common_fri);
            case 6:
                return context.getResources().getString(R.string.common_sat);
        }
        return "";
    }

    public static String getCalendarWeekdayName(Context context, int weekday) {
        // Expects Calendar.DAY_OF_WEEK constants, which run from SUNDAY = 1 to SATURDAY = 7, so
        // the same day is one higher here than in getWeekdayName.
        switch (weekday) {
            case Calendar.SUNDAY:
                return context.getResources().getString(R.string.common_sun);
            case Calendar.MONDAY:
                return context.getResources().getString(R.string.common_mon);
            case Calendar.TUESDAY:
                return context.getResources().getString(R.string.common_tue);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(R.string.common_wed);
            case Calendar.THURSDAY:
                return context.getResources().getString(R.string.common_thu);
            case Calendar.FRIDAY:
                return context.getResources().getString(R.string.common_fri);
            case Calendar.SATURDAY:
                return context.getResources().getString(R.string.common_sat);
        }
        return "";
    }

    public static boolean isBlank(String string) {
        // Only ordinary spaces are stripped, so a string of tabs is not blank. The exact text
        // "null" counts as blank, while "NULL" does not.
        return string == null || string.replace(" ", "").equals("") || string.equals("null");
    }

    public static boolean hasText(EditText editText) {
        // trim drops leading and trailing characters up to U+0020, so tabs and newlines count as
        // empty here, unlike in isBlank. The word "null" counts as text.
        return editText.getText() != null && !editText.getText().toString().trim().equals("");
    }

    public static boolean isValidEmail(String email) {
        if (!email.contains("@")) {
            return false;
        }
        String regex = "^[a-z0-9A-Z_-]([|\\.]?[a-z0-9A-Z_-])+@([a-z0-9A-Z_-]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return Pattern.matches(regex, email);
    }

    /**
     * 千分位格式化，每三位数加一个逗号
     * @param number
     * @return
     */
    public static String formatWithCommas(int number){
        // The regex inserts a comma at each position that follows a digit and has a multiple of
        // three digits after it up to the end, so 1234567 becomes "1,234,567". The lookbehind
        // skips the spot after a minus sign, so -1234 becomes "-1,234".
        String nStr=String.valueOf(number);

        //每隔三个数位增加一个逗号的正则表达式
        nStr=nStr.replaceAll("(?<=\\d)(?=(?:\\d{3})+$)",",");
        return nStr;
    }

    public static String formatThousands(double num) {
        // The pattern groups by three and allows no fraction digits, so the value is rounded to a
        // whole number with DecimalFormat's default HALF_EVEN: 1234567.5 prints "1,234,568".
        // Locale.ENGLISH keeps the separator a comma on any device.
        String style = ",###,###";
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        decimalFormat.applyPattern(style);// 修改模式

        return decimalFormat.format(num);
    }
}
