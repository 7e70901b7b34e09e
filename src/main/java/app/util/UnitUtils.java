/*
 * Gives the current user's measurement choices and converts values for display. getUnitSystem and
 * getTempUnitIndex read the user from DataManager: a stored value of 1 maps to imperial or
 * Fahrenheit (2), and anything else, or no user, to metric or Celsius (1). Label getters return
 * resource strings for the chosen system. The conversion helpers multiply by fixed factors only
 * when imperial, and the double variant truncates to two decimals.
 */
package app.util;

import android.content.Context;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.data.DataManager;

import java.math.BigDecimal;

// 单位制：1 公制，2 英制；温度：1 摄氏，2 华氏
public abstract class UnitUtils {

    public static boolean isImperial() {
        return getUnitSystem(HitFitApplication.getInstance()) == 2;
    }

    public static boolean isFahrenheit() {
        return UnitUtils.getTempUnitIndex(HitFitApplication.getInstance()) == 2;
    }

    /**
     * The context argument is not read; only the user's temperature field decides.
     */
    public static int getTempUnitIndex(Context context) {
        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
        if (userInfo != null && userInfo.getTempUnit() == 1)
            return 2;
        return 1;
    }

    public static double toDisplayTemperature(double c) {
        // Celsius times 1.8 plus 32, e.g. 36.6 gives 97.88 before FormatUtils rounds it to one
        // decimal.
        if (isFahrenheit()) {
            return FormatUtils.roundToScale(c * 1.8 + 32,1,0);
        }
        else {
            return FormatUtils.roundToScale(c,1,0);
        }
    }

    public static String getLengthUnit() {
        // Inches when imperial, centimetres otherwise.
        if (getUnitSystem(HitFitApplication.getInstance()) == 2) {
            return HitFitApplication.getInstance().getResources().getString(R.string.unit_in);
        } else {
            return HitFitApplication.getInstance().getResources().getString(R.string.unit_cm);
        }
    }

    public static String getDistanceUnit() {
        String distanceUnit = "";
        if (getUnitSystem(HitFitApplication.getInstance()) == 2) {
            distanceUnit = HitFitApplication.getInstance().getResources().getString(R.string.unit_mi);
        } else {
            distanceUnit = HitFitApplication.getInstance().getResources().getString(R.string.unit_km);
        }
        return distanceUnit;
    }

    public static String getPaceUnit() {
        if (getUnitSystem(HitFitApplication.getInstance()) == 2) {
            // The minute label, "/", then miles or kilometres by unit system.
            return HitFitApplication.getInstance().getResources().getString(R.string.unit_min) + "/" + HitFitApplication.getInstance().getResources().getString(R.string.unit_mi);
        } else {
            return HitFitApplication.getInstance().getResources().getString(R.string.unit_min) + "/" + HitFitApplication.getInstance().getResources().getString(R.string.unit_km);
        }
    }

    public static String getWeightUnit() {
        String unit = "";
        // Pounds when imperial, kilograms otherwise.
        if (getUnitSystem(HitFitApplication.getInstance()) == 2) {
            unit = HitFitApplication.getInstance().getResources().getString(R.string.unit_lb);
        } else {
            unit = HitFitApplication.getInstance().getResources().getString(R.string.unit_kg);
        }
        return unit;
    }

    /**
     * Float factors; when used with doubles they are widened, so results carry float precision,
     * e.g. about 0.39370080 for cmToInch.
     */
    public static float cmToInch = .3937008f;
    public static float inchToCm = 2.54f;
    public static float lbToKg = 0.4535924f;
    public static float cmToFt = 0.0328084f;
    public static float mToFt = 3.28084f;
    public static float kgToLb = 2.2046225f;
    public static float kmToMi = 0.6213712f;
    public static float miToKm = 1.609344f;

    /**
     * Truncates to two decimals; a result of 0 returns defaultValue instead.
     */
    public static double roundOrDefault(double value, double defaultValue) {
        return roundToScale(value, 2, defaultValue);
    }

    public static double roundToScale(double value, int scale, double defaultValue) {
        // Double.toString gives the shortest decimal text, so 1.1 is truncated as 1.1 and not as
        // its binary expansion. ROUND_DOWN cuts toward zero, e.g. 1.239 gives 1.23 and -1.239
        // gives -1.23. Anything that truncates to 0, such as 0.004, returns defaultValue.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(scale, BigDecimal.ROUND_DOWN);
        double result = bd.doubleValue();
        return result == 0 ? defaultValue : result;
    }

    // type：3 cm→in，4 kg→lb，5 m→ft，6 cm→ft，7 km→mi
    public static double convertDoubleUnit(double a, int type) {
        // Imperial multiplies and truncates, e.g. 180 cm with type 3 gives about 70.866 and then
        // 70.86. An unknown type returns the input unrounded. Metric returns the input truncated
        // to two decimals.
        if (getUnitSystem(HitFitApplication.getInstance()) == 2) {
            switch (type) {
                case 3:
                    return roundOrDefault(a * cmToInch, 0);
                case 6:
                    return roundOrDefault(a * cmToFt, 0);
                case 5:
                    return roundOrDefault(a * mToFt, 0);
                case 4:
                    return roundOrDefault(a * kgToLb, 0);
                case 7:
                    return roundOrDefault(a * kmToMi, 0);
                default:
                    return a;
            }
        }else {
            return roundOrDefault(a, 0);
        }
    }

    // type：3 cm→in，4 kg→lb，5 m→ft，6 cm→ft，7 km→mi
    public static float convertFloatUnit(float a, int type) {
        // Same factors as convertDoubleUnit but without truncation, and metric input is returned
        // unchanged.
        if (getUnitSystem(HitFitApplication.getInstance()) == 2) {
            switch (type) {
                case 3:
                    return a * cmToInch;
                case 6:
                    return a * cmToFt;
                case 5:
                    return a * mToFt;
                case 4:
                    return a * kgToLb;
                case 7:
                    return a * kmToMi;
                default:
                    return a;
            }
        }
        return a;
    }

    public static double toMetricDistance(double a){
        // Dividing by kmToMi multiplies by about 1.609, so 1 becomes about 1.609 when imperial;
        // metric input is returned unchanged.
        if (getUnitSystem(HitFitApplication.getInstance()) == 2) {
            return a/kmToMi;
        }else {
            return a;
        }
    }


    /** Pace in seconds per km as seconds per display unit (per mile when imperial). */
    public static float convertPace(float secondsPerKm) {
        // For example 300 s per km becomes about 482.8 s per mile.
        return (float) toMetricDistance(secondsPerKm);
    }

    public static int getUnitSystem(Context context) {
        // The context argument is not read; a missing user counts as metric.
        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            return 1;
        }
        if (userInfo.getMetricUnit() == 1) {
            return 2;
        }
        return 1;
    }

    // type：9 in→cm，10 lb→kg
    public static float convertFloatUnitExtra(float a, int type) {
        // Only converts when imperial, e.g. 150 lb with type 10 gives about 68.04 kg; metric or
        // unknown types return the input.
        if (getUnitSystem(HitFitApplication.getInstance()) == 2) {
            switch (type) {
                case 9:
                    return a * inchToCm;
                case 10:
                    return a * lbToKg;
                default:
                    return a;
            }
        }
        return a;
    }


}
