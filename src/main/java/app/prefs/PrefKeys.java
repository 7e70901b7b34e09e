/*
 * Collects the string constants that other code uses as storage and extra keys. It is abstract
 * with only static members, so it is used without instances. The fields are public static but not
 * final, so a reassignment anywhere changes the key that every later reader sees.
 */
package app.prefs;

public abstract class PrefKeys {
    /**
     * The string is the actual key. Changing it means entries written under the old string are no
     * longer found through this constant.
     */
    public static String batteryConfig = "BATTERY_CONFIG";
    public static String tempUserIdProgress = "temp_user_id_progress";
    public static String touristUser = "tourist";
    public static String emailExtra = "BUNDLE_EMAIL";

    public static String accountExtra = "BUNDLE_ACCOUNT";

    public static String userIdExtra = "BUNDLE_USER_ID";

    public static String femaleSwitch = "FEMALE_SWITCH";

    public static String femalePeriodLength = "FEMALE_PERIOD_LENGTH";

    public static String femaleMenstrualLength = "FEMALE_MENSTRUAL_LENGTH";

    public static String femaleMenstrualLast = "FEMALE_MENSTRUAL_LAST";

    /**
     * pushWatchPositionValue and pushWatchPosition are separate keys with separate entries.
     */
    public static String pushWatchPositionValue = "MY_PUSH_WATCH_POSITION_VALUE";

    public static String pushWatchPosition = "MY_PUSH_WATCH_POSITION";

    public static String electricQuantity = "ELECTRIC_QUANTITY";

    public static String watchElectricQuantityRemind = "WATCH_ELECTRIC_QUANTITY_REMIND2";

    public static String watchFaceMyMap = "WATCH_FACE_MY_MAP1";

    public static String diyLastPic = "DIY_LAST_PIC";

    public static String pushWatchFilename = "MY_PUSH_WATCH_FILENAME";

    public static String needCompress = "IS_NEED_COMPRESS";
    /**引导更换email**/
    public static String guideChangeEmailFlag = "GUIDE_CHANGE_EMAIL_FLAG";

    public static String sportId = "SPORT_ID";
    /**周睡眠深睡累计时间**/
    public static String sleepWeekSumDeep = "SLEEP_WEEK_SUM_DEEP";
    /**周睡眠浅睡累计时间**/
    public static String sleepWeekSumLight = "SLEEP_WEEK_SUM_LIGHT";
    /**周睡眠REM累计时间**/
    public static String sleepWeekSumRem = "SLEEP_WEEK_SUM_REM";
    /**周睡眠清醒累计时间**/
    public static String sleepWeekSumAwake = "SLEEP_WEEK_SUM_AWAKE";

    /**
     * logConfig holds a key string distinct from every other in this class, so its entry cannot
     * collide with theirs.
     */
    public static String logConfig = "LOG_CONFIG2";

    public static String bleUploadCheck = "BLE_UPLOAD_CHECK";

    public static String dialItemTitle = "DIAL_ITEM_TITLE";

    public static String historyDialFlag = "IS_HISTORY_DIAL";
}
