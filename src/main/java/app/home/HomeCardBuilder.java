/*
 * Assembles the data behind the home screen: a three-card daily summary, layout pages built from a
 * saved watch-face layout, and per-feature card texts, icons and colors for three skin styles. An
 * instance is made for one date and reads the current user and device once. The style methods pass
 * that stored date to the per-day text methods. syncWatchFaceLayout downloads a layout, saves it
 * through ThemeManager and posts DeviceInfoChangedEvent, and buildHomeLayouts reads the saved
 * layout back. colorIndex and buttonColorIndex advance with each card that asks for a cycled
 * color, so card order decides which color each card gets.
 */
package app.home;

import app.util.DateUtils;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.UnitUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import app.event.EventDispatcher;
import app.data.DataManager;
import event.DeviceInfoChangedEvent;
import app.layout.LayoutApi;
import app.rank.RankApi;
import app.rank2.PkDialogCallback;
import app.rank2.RankSyncHelper;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.StressRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import com.dorlebex.hitfitpro.main.entity.CardViewType;
import com.dorlebex.hitfitpro.main.entity.DailyGoal;
import com.dorlebex.hitfitpro.main.entity.FeatureType;
import com.dorlebex.hitfitpro.main.entity.ListPage;
import com.dorlebex.hitfitpro.main.entity.SportRecord;
import com.dorlebex.hitfitpro.main.entity.WatchFaceData;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.PKBalanceActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.PkManager;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.layout.entity.LayoutData;
import com.dorlebex.http.utils.layout.entity.LayoutGroup;
import com.dorlebex.http.utils.layout.entity.LayoutItem;
import com.dorlebex.http.utils.layout.entity.LayoutModule;
import com.dorlebex.http.utils.layout.entity.LayoutResponse;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Builds the home screen's card lists: summary items, layout pages,
 * color cycling, icon selection and per-style texts.
 */
public class HomeCardBuilder {
    /**
     * Log tag used only by loadDayStats; the PK failure log uses an empty tag instead.
     */
    private static final String TAG = "jdoe_test";

    /**
     * Both ids are read once in the date constructor and passed to DataManager lookups: userId for
     * sleep and steps, deviceId for heart rate and stress. They stay empty with the no-arg
     * constructor, and deviceId also stays empty when there is no current device.
     */
    public String userId = "";
    public String deviceId = "";
    /**
     * Day, in yyyy-MM-dd form, whose values the three style methods show. It stays null when the
     * no-arg constructor is used.
     */
    public String date;
    /**
     * Position of the next entry in nextColor's table. It starts at 0 and nothing in this class
     * resets it, so assign 0 to restart the color sequence for a new list.
     */
    public int colorIndex;
    /**
     * Same role as colorIndex, but for nextButtonColor's table.
     */
    public int buttonColorIndex;

    /**
     * The user and device are captured here, so a builder keeps using them even if the current
     * user or device changes later.
     */
    public HomeCardBuilder(String date) {
        userId = DataManager.getInstance().getCurrentUserId();
        DeviceInfo2 device2 = DataManager.getInstance().getCurrentDevice();
        if (device2 != null) deviceId = device2.getDeviceId();
        this.date = date;
    }

    // ---- PK Ranking ----

    public void checkPendingPkBalance(Context context) {
        // Rank info is fetched first. The balance request runs only after that callback reports
        // completion, and only when PkManager says a balance can be made.
        RankSyncHelper rankSyncHelper = new RankSyncHelper();
        rankSyncHelper.fetchRankInfo(context, new PkDialogCallback() {
            @Override
            public void onComplete() {
                if (PkManager.getInstance().canBalance()) {
                    // The PK is marked inactive before the balance request is sent, so it stays
                    // inactive even if that request fails.
                    PkManager.getInstance().setPkActive(false);
                    loadPkBalance(context);
                }
            }
        });
    }

    /**
     * Requests the PK balance for the current user and, on a non-null result, opens the balance
     * screen with that result. It needs a current user, because its web id is read without a null
     * check.
     */
    public final void loadPkBalance(Context context) {
        String objectId = DataManager.getInstance().getCurrentUser().getWebId();
        // The web id must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        new RankApi().addPoints(Integer.parseInt(objectId), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object obj) {
                // Failures are only logged, so the PK start time and upload flag are left
                // unchanged.
                Log.d("", "onFail: ");
            }

            @Override
            public void onSuccess(Object obj) {
                // The listener hands back an Object, which is cast to BalanceEntity. A null result
                // skips both the screen and the state reset.
                BalanceEntity data = (BalanceEntity) obj;
                if (data != null) {
                    Intent i = new Intent(context, PKBalanceActivity.class);
                    // The balance reaches PKBalanceActivity as a Gson JSON string under the extra
                    // key "data". Reading it back takes a Gson parse into BalanceEntity.
                    i.putExtra("data", new Gson().toJson(data));
                    context.startActivity(i);
                    // PK timing and upload state are reset only after the balance screen has been
                    // started.
                    PkManager.getInstance().setStartTime(0);
                    PkManager.getInstance().setCanUpload(false);
                }
            }
        });
    }

    // ---- Summary Items ----

    public List buildSummaryItems(Context context, String date) {
        // Builds the steps, calories and distance cards from loadDayStats, reusing SportRecord
        // fields as display slots. title is today's value, startTime the high value, date the
        // goal, the subtitle/endTime/note strings are labels, and distance is progress as value
        // divided by goal. duration holds a resolved background color, not a resource id.
        int theme = SkinStyleManager.getInstance().getCurrentStyle();
        DailyGoal userInfo = loadDayStats(date);
        SportRecord step = new SportRecord();
        step.setType(theme);
        step.setSubtitle(context.getResources().getString(R.string.home_steps));
        // height carries the step count and heartRateGoal carries the high-step value, because
        // loadDayStats stores them there.
        step.setTitle(FormatUtils.formatThousands(userInfo.getHeight()));
        step.setEndTime(context.getResources().getString(R.string.home_stepHigh));
        step.setStartTime(FormatUtils.formatThousands(userInfo.getHeartRateGoal()));
        step.setNote(context.getResources().getString(R.string.home_stepGoal));
        step.setDate(FormatUtils.formatThousands(userInfo.getStepGoal()));
        // Progress is a plain float ratio: 6000 steps against a goal of 8000 gives 0.75. A goal of
        // 0 gives Infinity, or NaN when the value is also 0, since float division never throws.
        step.setDistance(userInfo.getHeight() * 1.0f / userInfo.getStepGoal());
        step.setDuration(SkinCompatResources.getColor(context, R.color.component_bg_color1));
        // calories holds the card's position: 0 for steps, 1 for calories and 2 for distance.
        step.setCalories(0);
        SportRecord calorie = new SportRecord();
        calorie.setType(theme);
        calorie.setSubtitle(context.getResources().getString(R.string.home_calorie));
        // weight carries today's calories and sleepGoal the high calorie value, as loadDayStats
        // fills them.
        calorie.setTitle(String.valueOf(FormatUtils.formatThousands(userInfo.getWeight())));
        calorie.setEndTime(context.getResources().getString(R.string.home_calorieHigh));
        calorie.setStartTime(String.valueOf(FormatUtils.formatThousands(userInfo.getSleepGoal())));
        calorie.setNote(context.getResources().getString(R.string.home_calorieGoal));
        calorie.setDate(String.valueOf(FormatUtils.formatThousands(userInfo.getCalorieGoal())));
        calorie.setDistance(userInfo.getWeight() * 1.0f / userInfo.getCalorieGoal());
        calorie.setDuration(SkinCompatResources.getColor(context, R.color.component_bg_color2));
        calorie.setCalories(1);
        SportRecord distance = new SportRecord();
        distance.setType(theme);
        distance.setSubtitle(context.getResources().getString(R.string.home_distance));
        // strideLength carries today's distance. The 0.0001 nudge keeps a float such as 2.2999999,
        // stored for 2.30, from being cut to 2.29 by the ROUND_DOWN formatting.
        distance.setTitle(FormatUtils.formatDecimal(2, userInfo.getStrideLength() + 0.0001f, RoundMode.ROUND_DOWN, "##0.00"));
        distance.setEndTime(context.getResources().getString(R.string.home_distanceHigh));
        distance.setStartTime(FormatUtils.formatDecimal(2, userInfo.getBodyFat() + 0.0001f, RoundMode.ROUND_DOWN, "##0.00"));
        distance.setNote(context.getResources().getString(R.string.home_distanceGoal));
        distance.setDate(FormatUtils.formatDecimal(2, userInfo.getDistanceGoal() + 0.0001f, RoundMode.ROUND_DOWN, "##0.00"));
        distance.setDistance(userInfo.getStrideLength() * 1.0f / userInfo.getDistanceGoal());
        distance.setDuration(SkinCompatResources.getColor(context, R.color.component_bg_color3));
        distance.setCalories(2);
        // The list order is steps, calories, distance, matching the positions stored in calories.
        List<SportRecord> chartList = new ArrayList<>();
        chartList.add(step);
        chartList.add(calorie);
        chartList.add(distance);
        return chartList;
    }

    // ---- Color Cycling ----

    public int nextColor() {
        // Returns a color resource id (an R.color value, not an ARGB int) and advances colorIndex.
        // The LITE style cycles four colors and every other style cycles three, each over a
        // twelve-entry table.
        int[] colors;
        int style = SkinStyleManager.getInstance().getCurrentStyle();
        if (style == WatchFaceStyle.LITE.value()) {
            colors = new int[]{
                    R.color.component_bg_color1, R.color.component_bg_color2,
                    R.color.component_bg_color3, R.color.component_bg_color4,
                    R.color.component_bg_color1, R.color.component_bg_color2,
                    R.color.component_bg_color3, R.color.component_bg_color4,
                    R.color.component_bg_color1, R.color.component_bg_color2,
                    R.color.component_bg_color3, R.color.component_bg_color4
            };
        } else {
            colors = new int[]{
                    R.color.component_bg_color1, R.color.component_bg_color2,
                    R.color.component_bg_color3, R.color.component_bg_color1,
                    R.color.component_bg_color2, R.color.component_bg_color3,
                    R.color.component_bg_color1, R.color.component_bg_color2,
                    R.color.component_bg_color3, R.color.component_bg_color1,
                    R.color.component_bg_color2, R.color.component_bg_color3
            };
        }
        int color;
        // Past the twelfth call, every call returns the first color. For example, with a non-LITE
        // style, calls 1 to 12 return colors 1,2,3,1,2,3,… and call 13 onward returns color1.
        if (colors.length <= colorIndex) {
            color = colors[0];
        } else {
            color = colors[colorIndex];
        }
        // The index advances even after it has passed the table, so the fallback applies until
        // colorIndex is reset.
        colorIndex++;
        return color;
    }

    /**
     * Button counterpart of nextColor: the same twelve-entry tables built from button colors, with
     * its own buttonColorIndex, so card and button sequences advance independently.
     */
    public int nextButtonColor() {
        int[] colors;
        int style = SkinStyleManager.getInstance().getCurrentStyle();
        if (style == WatchFaceStyle.LITE.value()) {
            colors = new int[]{
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2,
                    R.color.component_bg_btn_color3, R.color.component_bg_btn_color4,
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2,
                    R.color.component_bg_btn_color3, R.color.component_bg_btn_color4,
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2,
                    R.color.component_bg_btn_color3, R.color.component_bg_btn_color4
            };
        } else {
            colors = new int[]{
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2,
                    R.color.component_bg_btn_color3, R.color.component_bg_btn_color1,
                    R.color.component_bg_btn_color2, R.color.component_bg_btn_color3,
                    R.color.component_bg_btn_color1, R.color.component_bg_btn_color2,
                    R.color.component_bg_btn_color3, R.color.component_bg_btn_color1,
                    R.color.component_bg_btn_color2, R.color.component_bg_btn_color3
            };
        }
        int color;
        if (colors.length <= buttonColorIndex) {
            color = colors[0];
        } else {
            color = colors[buttonColorIndex];
        }
        buttonColorIndex++;
        return color;
    }

    // ---- Formatting ----

    public double roundToHalf(double num) {
        // For imperial units, the value is first converted through UnitUtils.convertDoubleUnit
        // with the same code 7 used by the other distance conversions here. The small 0.001 added
        // before conversion guards against values sitting just under a step.
        if (UnitUtils.isImperial()) {
            num = UnitUtils.convertDoubleUnit(num + 0.001f, 7);
        }
        // Truncates to a multiple of 0.5 and adds 0.001 so that later ROUND_DOWN formatting keeps
        // the step. For example, 3.74 / 0.5 = 7.48, cast to 7, times 0.5 gives 3.5, returned as
        // 3.501, which formats as 3.50. Negative values truncate toward zero.
        return (int) (num / 0.5) * 0.5 + 0.001;
    }

    /**
     * Maps the card's feature type, stored in distance, to its left-side drawable. DIET_PLAN and
     * WEATHER share one drawable with getRightIcon, and any other type, ICE included, gives 0.
     */
    public int getLeftIcon(ActivitySummary info) {
        switch (FeatureType.valueOf(info.getDistance())) {
            case SLEEP:
                return R.drawable.sleep_icon_left;
            case HEART_RATE:
                return R.drawable.hr_icon_left;
            case TEMPERATURE:
                return R.drawable.temp_icon_left;
            case SAO2:
                return R.drawable.bo_icon_left;
            case MMHG:
                return R.drawable.bp_icon_left;
            case GPS_SPORTS:
                return R.drawable.main_sport_left;
            case ALARM:
                return R.drawable.alarm_icon_left;
            case DIET_PLAN:
                return R.drawable.main_component_plan;
            case FEMALE_CARE:
                return R.drawable.main_female_left;
            case WEATHER:
                return R.drawable.main_component_weather;
            case STRESS:
                return R.drawable.main_stress_left;
            default:
                return 0;
        }
    }

    /**
     * Right-side counterpart of getLeftIcon, with the same types and the same 0 for unlisted
     * types.
     */
    public int getRightIcon(ActivitySummary info) {
        switch (FeatureType.valueOf(info.getDistance())) {
            case SLEEP:
                return R.drawable.sleep_icon_right;
            case HEART_RATE:
                return R.drawable.hr_icon_right;
            case TEMPERATURE:
                return R.drawable.temp_icon_right;
            case SAO2:
                return R.drawable.bo_icon_right;
            case MMHG:
                return R.drawable.bp_icon_right;
            case GPS_SPORTS:
                return R.drawable.main_sport_right;
            case ALARM:
                return R.drawable.alarm_icon_right;
            case DIET_PLAN:
                return R.drawable.main_component_plan;
            case FEMALE_CARE:
                return R.drawable.main_female_right;
            case WEATHER:
                return R.drawable.main_component_weather;
            case STRESS:
                return R.drawable.main_stress_right;
            default:
                return 0;
        }
    }

    // ---- Data Loading (per-date) ----

    public String getSpO2Text(String date) {
        // The day window runs from the start of date to one millisecond before the start of the
        // next day, so a record at the next midnight falls outside it.
        long startTime = DateUtils.parseDateWithPattern(date, "yyyy-MM-dd");
        long endTime = DateUtils.parseDateWithPattern(DateUtils.getNextDayIso(date), "yyyy-MM-dd") - 1;
        Blood blood = DataManager.getInstance().getBloodType2InRange(startTime, endTime);
        String value = "--";
        if (blood != null) {
            // The stored value must be a whole-number string. For example, "97" shows as "97%",
            // while a decimal string makes Integer.parseInt throw.
            int tmp = Integer.parseInt(blood.getValue());
            value = tmp + "%";
        }
        return value;
    }

    /**
     * Shows the day's blood-pressure record in the same day window as getSpO2Text, or "--" when
     * there is none.
     */
    public String getBloodPressureText(String date) {
        long startTime = DateUtils.parseDateWithPattern(date, "yyyy-MM-dd");
        long endTime = DateUtils.parseDateWithPattern(DateUtils.getNextDayIso(date), "yyyy-MM-dd") - 1;
        Blood blood = DataManager.getInstance().getBloodType1InRange(startTime, endTime);
        String value = "--";
        if (blood != null) {
            // The value must hold two comma-separated integers, and the second part is printed
            // first. For example, "120,80" becomes "80 / 120".
            int min = Integer.parseInt(blood.getValue().split(",")[1]);
            int max = Integer.parseInt(blood.getValue().split(",")[0]);
            value = min + " / " + max;
        }
        return value;
    }

    /**
     * A stored heart rate of 0 counts as no reading and shows "--", the same as a missing record.
     */
    public String getHeartRateText(String date) {
        HeartRateRecord record = DataManager.getInstance().findHeartRateOnDay(deviceId, date);
        String value = "--";
        if (record != null && record.getHeartRate() != 0) {
            value = String.valueOf(record.getHeartRate());
        }
        return value;
    }

    /**
     * Same rule as getHeartRateText: a missing record or a stress value of 0 shows "--".
     */
    public String getStressText(String date) {
        StressRecord record = DataManager.getInstance().findStressOnDay(deviceId, date);
        String value = "--";
        if (record != null && record.getStress() != 0) {
            value = String.valueOf(record.getStress());
        }
        return value;
    }

    /**
     * Uses the same day window as the blood methods and shows "--" when there is no record or the
     * record's value is null. Callers add the degree sign.
     */
    public String getTemperatureText(String date) {
        long startTime = DateUtils.parseDateWithPattern(date, "yyyy-MM-dd");
        long endTime = DateUtils.parseDateWithPattern(DateUtils.getNextDayIso(date), "yyyy-MM-dd") - 1;
        Blood blood = DataManager.getInstance().getBloodType3InRange(startTime, endTime);
        String value = "--";
        if (blood != null && blood.getValue() != null) {
            // Only the part before the first comma is used. For example, "36.6,x" passes 36.6 to
            // UnitUtils.toDisplayTemperature, which gives the shown number.
            float temp = Float.parseFloat(blood.getValue().split(",")[0]);
            value = String.valueOf(UnitUtils.toDisplayTemperature(temp));
        }
        return value;
    }

    /**
     * Static, so every instance shares one retry budget. It is reset only by a successful,
     * non-null response, so after three failed retries, later failures from any instance make no
     * further retries until a success.
     */
    public static int retryCount = 0;

    /**
     * Fetches the layout for the current device's web entry and, on success, stores it for
     * buildHomeLayouts. It returns quietly when there is no current device, no web info or a blank
     * web id.
     */
    public void syncWatchFaceLayout() {
        DeviceInfo2 device2 = DataManager.getInstance().getCurrentDevice();
        if (device2 == null) {
            return;
        }
        com.dorlebex.hitfitpro.ble.entity.DeviceInfo2 deviceWebInfo = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), device2.getDeviceName());
        if (deviceWebInfo == null) return;
        if (FormatUtils.isBlank(deviceWebInfo.getId())) return;
        LayoutApi layoutApi = new LayoutApi();
        // The web id must be a decimal integer string, or Integer.parseInt throws before any
        // request is sent.
        layoutApi.getLayout(deviceWebInfo.getDevice_id(), Integer.parseInt(deviceWebInfo.getId()), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object obj) {
                // Retry at most three times before giving up
                if (retryCount < 3) {
                    // Each retry calls the whole method again, so the device and web info are
                    // looked up anew. With the cap of 3, one sync makes at most four requests.
                    retryCount++;
                    syncWatchFaceLayout();
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    retryCount = 0;
                    LayoutResponse response = (LayoutResponse) obj;
                    // getData2 holds the layout body. A null body, a null group list or an empty
                    // group list leaves the saved layout and listeners untouched.
                    LayoutData body = response.getData2();
                    if (body != null) {
                        List<LayoutGroup> modules = body.getLayouts();
                        if (modules != null && modules.size() > 0) {
                            WatchFaceData watchFaceData = new WatchFaceData();
                            watchFaceData.setData(modules);
                            watchFaceData.setWatchFacePic(body.getWatchBasePic());
                            String msg = new Gson().toJson(watchFaceData);
                            // This JSON, a WatchFaceData holding the groups and base picture, is
                            // what buildHomeLayouts later reads with loadSavedLayout.
                            ThemeManager.getInstance().saveLayoutMsg(HitFitApplication.getInstance(), msg);
                            // A failure to preload pictures is printed and ignored, so the saved
                            // layout and the event below still take effect.
                            try {
                                ThemeManager.getInstance().preloadWatchFacePictures(HitFitApplication.getInstance());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The event is posted only after the new layout is saved, so a
                            // listener that rebuilds the home list reads the new data.
                            EventDispatcher.getInstance().post(new DeviceInfoChangedEvent());
                        }
                    }
                }
            }
        });
    }

    // ---- Style Application ----

    public final ActivitySummary applyDefaultStyle(Context context, ActivitySummary info) {
        // Fills a card for the default style. The feature type is read from distance. Text goes to
        // title, subtitle and note, the icon to calories and maxHeartRate, the background to
        // duration and the button color to heartRate. Types with no case are returned unchanged.
        switch (FeatureType.valueOf(info.getDistance())) {
            case SLEEP:
                info.setTitle(context.getResources().getString(R.string.home_moduleSleep));
                info.setSubtitle(getSleepText(date));
                // Sleep and heart-rate cards use -1 as button color and take no cycled colors, so
                // they do not advance either index. Every other handled feature advances both, in
                // card order.
                info.setCalories(R.drawable.sleep_icon);
                info.setMaxHeartRate(R.drawable.sleep_icon);
                info.setHeartRate(-1);
                break;
            case HEART_RATE:
                info.setTitle(context.getResources().getString(R.string.home_moduleHeartRate));
                info.setSubtitle(getHeartRateText(date));
                info.setCalories(R.drawable.hr_icon);
                info.setMaxHeartRate(R.drawable.hr_icon);
                info.setHeartRate(-1);
                break;
            case TEMPERATURE:
                info.setTitle(context.getResources().getString(R.string.home_moduleTemperature));
                info.setSubtitle(getTemperatureText(date) + "°");
                // For example, a non-LITE list of HEART_RATE, TEMPERATURE, SAO2 gives the
                // temperature card component_bg_color1 and the SpO2 card component_bg_color2,
                // because the heart-rate card consumed nothing.
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.temp_icon);
                info.setMaxHeartRate(R.drawable.temp_icon);
                info.setNote("°");
                break;
            case SAO2:
                info.setTitle(context.getResources().getString(R.string.home_moduleSpO2));
                info.setSubtitle(getSpO2Text(date));
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.bo_icon);
                info.setMaxHeartRate(R.drawable.bo_icon);
                info.setNote("spo2");
                break;
            case MMHG:
                info.setTitle(context.getResources().getString(R.string.home_moduleMMHg));
                info.setSubtitle(getBloodPressureText(date));
                // This re-stores the MMHG type value in distance, the field the switch reads.
                info.setDistance(FeatureType.MMHG.value());
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.bp_icon);
                info.setMaxHeartRate(R.drawable.bp_icon);
                info.setNote("mmHg");
                break;
            case ALARM:
                info.setTitle(context.getResources().getString(R.string.home_moduleAlarms));
                info.setSubtitle(getNextAlarmText());
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.alarm_icon);
                info.setMaxHeartRate(R.drawable.alarm_icon);
                break;
            case DIET_PLAN:
                info.setTitle(context.getResources().getString(R.string.home_moduleDietPlan));
                // DIET_PLAN and WEATHER set no calories icon, so calories keeps whatever it held
                // before this call.
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setSubtitle("1209 / 1600");
                info.setMaxHeartRate(R.drawable.main_component_plan);
                break;
            case GPS_SPORTS:
                info.setTitle(context.getResources().getString(R.string.home_moduleSports));
                info.setSubtitle("");
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                // GPS_SPORTS also sets no maxHeartRate, so it keeps the show type that
                // buildHomeLayouts stored there.
                if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.LITE.value()) {
                    info.setCalories(R.drawable.main_sport_lite);
                } else {
                    info.setCalories(R.drawable.main_sport);
                }
                break;
            case FEMALE_CARE:
                info.setTitle(context.getResources().getString(R.string.home_moduleVelveVio));
                info.setSubtitle("");
                info.setHeartRate(nextButtonColor());
                info.setDuration(nextColor());
                info.setCalories(R.drawable.main_female);
                info.setMaxHeartRate(R.drawable.main_female);
                info.setNote("");
                break;
            case WEATHER:
                info.setTitle(context.getResources().getString(R.string.home_moduleWeather));
                info.setSubtitle("36.5°");
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setMaxHeartRate(R.drawable.main_component_weather);
                break;
            case STRESS:
                info.setTitle(context.getResources().getString(R.string.home_moduleStress));
                info.setSubtitle(getStressText(date));
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.main_stress);
                info.setMaxHeartRate(R.drawable.main_stress);
                info.setNote("");
                break;
            case ICE:
                info.setTitle(context.getResources().getString(R.string.deviceFunc_ICE));
                info.setSubtitle("");
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.main_ice);
                info.setMaxHeartRate(R.drawable.main_ice);
                info.setNote("");
                break;
        }
        return info;
    }

    /**
     * Teen-two variant of applyDefaultStyle. Most cards get a fixed parsed ARGB background instead
     * of a cycled resource id, while the button color still comes from nextButtonColor.
     */
    public final ActivitySummary applyTeenTwoStyle(Context context, ActivitySummary info) {
        switch (FeatureType.valueOf(info.getDistance())) {
            case SLEEP:
                info.setTitle(context.getResources().getString(R.string.home_moduleSleep));
                info.setSubtitle(getSleepText(date));
                info.setCalories(R.drawable.sleep_icon);
                info.setMaxHeartRate(R.drawable.sleep_icon);
                info.setHeartRate(-1);
                // Here duration becomes an ARGB int from Color.parseColor, whereas
                // applyDefaultStyle stores color resource ids from nextColor.
                info.setDuration(Color.parseColor("#87D8FF"));
                break;
            case HEART_RATE:
                info.setTitle(context.getResources().getString(R.string.home_moduleHeartRate));
                info.setSubtitle(getHeartRateText(date));
                info.setCalories(R.drawable.hr_icon);
                info.setMaxHeartRate(R.drawable.hr_icon);
                info.setHeartRate(-1);
                info.setDuration(Color.parseColor("#FFC4EA"));
                break;
            case TEMPERATURE:
                info.setTitle(context.getResources().getString(R.string.home_moduleTemperature));
                info.setSubtitle(getTemperatureText(date) + "°");
                info.setDuration(Color.parseColor("#87D8FF"));
                // Only the button color is cycled here, so in this style buttonColorIndex advances
                // on more cards than colorIndex.
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.temp_icon);
                info.setMaxHeartRate(R.drawable.temp_icon);
                info.setNote("°");
                break;
            case SAO2:
                info.setTitle(context.getResources().getString(R.string.home_moduleSpO2));
                info.setSubtitle(getSpO2Text(date));
                info.setDuration(Color.parseColor("#FAFBBB"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.bo_icon);
                info.setMaxHeartRate(R.drawable.bo_icon);
                info.setNote("spo2");
                break;
            case MMHG:
                info.setTitle(context.getResources().getString(R.string.home_moduleMMHg));
                info.setSubtitle(getBloodPressureText(date));
                info.setDistance(FeatureType.MMHG.value());
                info.setDuration(Color.parseColor("#87D8FF"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.bp_icon);
                info.setMaxHeartRate(R.drawable.bp_icon);
                info.setNote("mmHg");
                break;
            case ALARM:
                info.setTitle(context.getResources().getString(R.string.home_moduleAlarms));
                info.setSubtitle(getNextAlarmText());
                info.setDuration(Color.parseColor("#AEFFC4"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.alarm_icon);
                info.setMaxHeartRate(R.drawable.alarm_icon);
                break;
            case DIET_PLAN:
                info.setTitle(context.getResources().getString(R.string.home_moduleDietPlan));
                // DIET_PLAN and WEATHER still take cycled background colors, so in this style
                // colorIndex advances only for these two types.
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setSubtitle("1209 / 1600");
                info.setMaxHeartRate(R.drawable.main_component_plan);
                break;
            case GPS_SPORTS:
                info.setTitle(context.getResources().getString(R.string.home_moduleSports));
                info.setSubtitle("");
                info.setDuration(Color.parseColor("#C4D1FF"));
                info.setHeartRate(nextButtonColor());
                if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.LITE.value()) {
                    info.setCalories(R.drawable.main_sport_lite);
                } else {
                    info.setCalories(R.drawable.main_sport);
                }
                break;
            case FEMALE_CARE:
                info.setTitle(context.getResources().getString(R.string.home_moduleVelveVio));
                info.setSubtitle("");
                info.setHeartRate(nextButtonColor());
                info.setDuration(Color.parseColor("#AEFFC4"));
                info.setCalories(R.drawable.main_female);
                info.setMaxHeartRate(R.drawable.main_female);
                info.setNote("");
                break;
            case WEATHER:
                info.setTitle(context.getResources().getString(R.string.home_moduleWeather));
                info.setSubtitle("36.5°");
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setMaxHeartRate(R.drawable.main_component_weather);
                break;
            case STRESS:
                info.setTitle(context.getResources().getString(R.string.home_moduleStress));
                info.setSubtitle(getStressText(date));
                info.setDuration(Color.parseColor("#FFC4EA"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.main_stress);
                info.setMaxHeartRate(R.drawable.main_stress);
                info.setNote("");
                break;
            case ICE:
                info.setTitle(context.getResources().getString(R.string.deviceFunc_ICE));
                info.setSubtitle("");
                info.setDuration(Color.parseColor("#FAFBBB"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.main_ice);
                info.setMaxHeartRate(R.drawable.main_ice);
                info.setNote("");
                break;
        }
        return info;
    }

    /**
     * Christmas variant: the same field layout as applyTeenTwoStyle, with its own fixed
     * backgrounds. DIET_PLAN and WEATHER again use nextColor.
     */
    public final ActivitySummary applyXmasStyle(Context context, ActivitySummary info) {
        switch (FeatureType.valueOf(info.getDistance())) {
            case SLEEP:
                info.setTitle(context.getResources().getString(R.string.home_moduleSleep));
                info.setSubtitle(getSleepText(date));
                info.setCalories(R.drawable.sleep_icon);
                info.setMaxHeartRate(R.drawable.sleep_icon);
                info.setHeartRate(-1);
                info.setDuration(Color.parseColor("#C62328"));
                break;
            case HEART_RATE:
                info.setTitle(context.getResources().getString(R.string.home_moduleHeartRate));
                info.setSubtitle(getHeartRateText(date));
                info.setCalories(R.drawable.hr_icon);
                info.setMaxHeartRate(R.drawable.hr_icon);
                info.setHeartRate(-1);
                info.setDuration(Color.parseColor("#248E57"));
                break;
            case TEMPERATURE:
                info.setTitle(context.getResources().getString(R.string.home_moduleTemperature));
                info.setSubtitle(getTemperatureText(date) + "°");
                info.setDuration(Color.parseColor("#244169"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.temp_icon);
                info.setMaxHeartRate(R.drawable.temp_icon);
                info.setNote("°");
                break;
            case SAO2:
                info.setTitle(context.getResources().getString(R.string.home_moduleSpO2));
                info.setSubtitle(getSpO2Text(date));
                info.setDuration(Color.parseColor("#244169"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.bo_icon);
                info.setMaxHeartRate(R.drawable.bo_icon);
                info.setNote("spo2");
                break;
            case MMHG:
                info.setTitle(context.getResources().getString(R.string.home_moduleMMHg));
                info.setSubtitle(getBloodPressureText(date));
                info.setDistance(FeatureType.MMHG.value());
                info.setDuration(Color.parseColor("#244169"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.bp_icon);
                info.setMaxHeartRate(R.drawable.bp_icon);
                info.setNote("mmHg");
                break;
            case ALARM:
                info.setTitle(context.getResources().getString(R.string.home_moduleAlarms));
                info.setSubtitle(getNextAlarmText());
                info.setDuration(Color.parseColor("#244169"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.alarm_icon);
                info.setMaxHeartRate(R.drawable.alarm_icon);
                break;
            case DIET_PLAN:
                info.setTitle(context.getResources().getString(R.string.home_moduleDietPlan));
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setSubtitle("1209 / 1600");
                info.setMaxHeartRate(R.drawable.main_component_plan);
                break;
            case GPS_SPORTS:
                info.setTitle(context.getResources().getString(R.string.home_moduleSports));
                info.setSubtitle("");
                info.setDuration(Color.parseColor("#244169"));
                info.setHeartRate(nextButtonColor());
                if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.LITE.value()) {
                    info.setCalories(R.drawable.main_sport_lite);
                } else {
                    info.setCalories(R.drawable.main_sport);
                }
                break;
            case FEMALE_CARE:
                info.setTitle(context.getResources().getString(R.string.home_moduleVelveVio));
                info.setSubtitle("");
                info.setHeartRate(nextButtonColor());
                info.setDuration(Color.parseColor("#244169"));
                info.setCalories(R.drawable.main_female);
                info.setMaxHeartRate(R.drawable.main_female);
                info.setNote("");
                break;
            case WEATHER:
                info.setTitle(context.getResources().getString(R.string.home_moduleWeather));
                info.setSubtitle("36.5°");
                info.setDuration(nextColor());
                info.setHeartRate(nextButtonColor());
                info.setMaxHeartRate(R.drawable.main_component_weather);
                break;
            case STRESS:
                info.setTitle(context.getResources().getString(R.string.home_moduleStress));
                info.setSubtitle(getStressText(date));
                info.setDuration(Color.parseColor("#244169"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.main_stress);
                info.setMaxHeartRate(R.drawable.main_stress);
                info.setNote("");
                break;
            case ICE:
                info.setTitle(context.getResources().getString(R.string.deviceFunc_ICE));
                info.setSubtitle("");
                info.setDuration(Color.parseColor("#244169"));
                info.setHeartRate(nextButtonColor());
                info.setCalories(R.drawable.main_ice);
                info.setMaxHeartRate(R.drawable.main_ice);
                info.setNote("");
                break;
        }
        return info;
    }

    // ---- Alarm/Schedule ----

    public String getAlarmMessage(ReminderEntity entity) {
        // A message type of 1 shows the entity's own message text; any other type shows the label
        // FormatUtils gives for that type.
        return entity.getMessageType() != 1 ? FormatUtils.getAlarmLabel(entity.getMessageType()) : entity.getMessage();
    }

    /**
     * Finds the next upcoming enabled alarm from today onward and returns the week array entry for
     * its day plus HH:MM, or an empty string when no enabled alarm exists. Reminder time is read
     * as seconds of the day.
     */
    public final String getNextAlarmText() {
        List<com.dorlebex.hitfitpro.common.entity.ReminderEntity> alarms;
        int size = 0;
        // The alarm list is read with argument 1 when BLE commands are ready and with 0 otherwise.
        // A null list is treated as empty.
        if (BLEController.getInstance().isCommandReady()) {
            alarms = DataManager.getInstance().getAlarms(1);
        } else {
            alarms = DataManager.getInstance().getAlarms(0);
        }
        if (alarms == null) {
            alarms = new ArrayList<>();
        }
        int nextMinutes = -1;
        String next = "";
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Slots 0 to 6 hold the earliest alarm minute for each day, indexed as
        // Calendar.DAY_OF_WEEK minus 1 (Sunday is 0). Slot 7 holds the earliest alarm time seen
        // overall, the fallback. -1 marks an empty slot.
        int[] nextTimeArray = new int[7 + 1];
        String[] nextMessageArray = new String[7 + 1];
        for (int i = 0; i < nextTimeArray.length; i++) {
            nextTimeArray[i] = -1;
        }
        for (com.dorlebex.hitfitpro.common.entity.ReminderEntity entity : alarms) {
            if (entity.getStatus()) {
                // A null or blank repeat string is rewritten on the entity itself as "0000000", so
                // it is handled as a one-time alarm.
                if (entity.getRepeat() == null || FormatUtils.isBlank(entity.getRepeat())) {
                    entity.setRepeat("0000000");
                }
                if (entity.getRepeat().contains("0000000")) {
                    // For example, a reminder time of 29700 s gives hour 8 and minute 15, stored
                    // as 495 minutes.
                    int hour = (int) (entity.getReminderTime() / 3600);
                    int minute = (int) (entity.getReminderTime() % 3600 / 60);
                    int todayMinute = nextTimeArray[week - 1];
                    int minute2 = nextTimeArray[7];
                    if (minute2 == -1 || minute2 > hour * 60 + minute) {
                        nextTimeArray[7] = hour * 60 + minute;
                        nextMessageArray[7] = getAlarmMessage(entity);
                    }
                    // A one-time alarm that is due now or has passed today goes into tomorrow's
                    // slot, otherwise into today's. For example, on Tuesday (week 3) at 10:30, an
                    // 08:15 alarm lands in slot 3, Wednesday.
                    if (currentHour > hour || (currentHour == hour && currentMinute >= minute)) {
                        // week is 1–7, so tomorrow's index is week itself, except on Saturday (7),
                        // where it wraps to Sunday's slot 0.
                        int index = week >= 7 ? 0 : week;
                        int todayMinute2 = hour * 60 + minute;
                        int nextMinutes2 = nextTimeArray[index];
                        if (nextMinutes2 == -1 || todayMinute2 < nextMinutes2) {
                            nextTimeArray[index] = todayMinute2;
                            nextMessageArray[index] = getAlarmMessage(entity);
                        }
                    } else {
                        if (todayMinute == -1 || todayMinute > hour * 60 + minute) {
                            nextTimeArray[week - 1] = hour * 60 + minute;
                            nextMessageArray[week - 1] = getAlarmMessage(entity);
                        }
                    }
                } else {
                    // Character i of the repeat string marks day slot i and uses the same
                    // Sunday-first order as the slots.
                    for (int i = 0; i < 7; i++) {
                        if (entity.getRepeat().charAt(i) == '1') {
                            int todayHour = (int) (entity.getReminderTime() / 3600);
                            int todayMinute = (int) (entity.getReminderTime() % 3600 / 60);
                            int todayAmPmHourMinute = todayHour * 60 + todayMinute;
                            // For today, only a still-upcoming time fills today's slot. Slot 7 is
                            // updated either way, so an alarm that repeats only on today's weekday
                            // and has passed can still be found by the fallback.
                            if (i == (week - 1)) {
                                if (currentHour < todayHour || (currentHour == todayHour && currentMinute < todayMinute)) {
                                    int nextMinutes3 = nextTimeArray[i];
                                    if (nextMinutes3 == -1) {
                                        nextTimeArray[i] = todayAmPmHourMinute;
                                        nextMessageArray[i] = getAlarmMessage(entity);
                                    } else if (nextMinutes3 > todayAmPmHourMinute) {
                                        nextTimeArray[i] = todayAmPmHourMinute;
                                        nextMessageArray[i] = getAlarmMessage(entity);
                                    }
                                }
                                int minute3 = nextTimeArray[7];
                                if (minute3 == -1 || minute3 > todayAmPmHourMinute) {
                                    nextTimeArray[7] = todayAmPmHourMinute;
                                    nextMessageArray[7] = getAlarmMessage(entity);
                                }
                            } else {
                                int nextMinutes4 = nextTimeArray[i];
                                if (nextMinutes4 == -1 || nextMinutes4 > todayAmPmHourMinute) {
                                    nextTimeArray[i] = todayAmPmHourMinute;
                                    nextMessageArray[i] = getAlarmMessage(entity);
                                }
                            }
                        }
                    }
                }
            }
        }
        boolean next1 = false;
        for (int i = 0; i < 7; i++) {
            // Walks seven days starting today, so day becomes (week − 1 + i) mod 7. For example,
            // with week 3: i=0 gives 2, i=4 gives 6, i=5 gives 8→0, i=6 gives 9−8=1.
            int day = week + i;
            if (day - 1 > 7) {
                day -= 8;
            } else if (day - 1 == 7) {
                day = 0;
            } else {
                day--;
            }
            nextMinutes = nextTimeArray[day];
            if (nextMinutes != -1) {
                next = nextMessageArray[day];
                // size keeps the slot index, which picks the label from the week array below.
                size = day;
                next1 = true;
                break;
            }
        }
        // No alarm found in the coming week: fall back to the earliest alarm of the day
        if (!next1) {
            // Reached when every day slot is empty. The earliest time from slot 7 is then shown
            // with today's label, as for a weekly alarm that has already passed today.
            nextMinutes = nextTimeArray[7];
            if (nextMinutes != -1) {
                next = nextMessageArray[7];
                size = week - 1;
                next1 = true;
            }
        }
        String nextTime = "";
        if (nextMinutes > -1) {
            int nextHour = nextMinutes / 60;
            int nextMinute = nextMinutes % 60;
            // Hours and minutes are zero-padded by hand. For example, 495 minutes gives "08:15".
            nextTime = nextHour < 10 ? "0" + nextHour + ":" : nextHour + ":";
            nextTime = nextMinute < 10 ? nextTime + "0" + nextMinute : nextTime + nextMinute;
            // The week string array is indexed by slot, so its entries must follow the
            // Sunday-first order with seven entries.
            String text = HitFitApplication.getInstance().getResources().getStringArray(R.array.week)[size];
            nextTime = text + " " + nextTime;
        }
        return nextTime;
    }

    /**
     * Shows the user's total sleep for the date through DateUtils.formatHhMm, or "-- : --" when
     * there is no record or the total is 0.
     */
    public String getSleepText(String date) {
        SleepRecord record = DataManager.getInstance().findSleepByUserDate(userId, date);
        String value = "-- : --";
        if (record != null && record.getTotalTime() != 0) {
            value = DateUtils.formatHhMm(record.getTotalTime());
        }
        return value;
    }

    // ---- Layout Building ----

    public List buildHomeLayouts(Context context) {
        // Turns the saved layout into home pages: one page per layout item, each holding styled
        // cards, with head and foot pages added around them.
        String msg = ThemeManager.getInstance().loadSavedLayout(context);
        Gson gson = new Gson();
        WatchFaceData watchFaceData = gson.fromJson(msg, WatchFaceData.class);
        if (watchFaceData == null || watchFaceData.getData() == null || watchFaceData.getData().size() == 0) {
            // A missing, unparsable-to-null or empty saved layout is replaced by the JSON that
            // ThemeManager.saveDefaultLayout returns. That default must contain at least one
            // group, or the get(0) below fails.
            String defaultMsg = ThemeManager.getInstance().saveDefaultLayout(context);
            watchFaceData = gson.fromJson(defaultMsg, WatchFaceData.class);
        }
        // Only the first layout group is used; any further groups are ignored.
        LayoutGroup layoutData = (LayoutGroup) watchFaceData.getData().get(0);
        List layout = layoutData.getLayout();
        List<ListPage> dataList = new ArrayList<>();
        for (int i = 0; i < layout.size(); i++) {
            LayoutItem item = (LayoutItem) layout.get(i);
            ListPage pageInfo = new ListPage();
            pageInfo.setTotal(item.getLayoutType());
            // A type-2 item whose first module is FEMALE_CARE is skipped entirely for a male user,
            // so no empty page is left. The same check for a missing user counts as male.
            if (item.getLayoutType() == 2 && item.getModule() != null && item.getModule().size() > 0 && ((LayoutModule) item.getModule().get(0)).getDataType() == FeatureType.FEMALE_CARE.value()) {
                if (isMale()) continue;
            }
            List<ActivitySummary> data = new ArrayList<>();
            for (int j = 0; j < item.getModule().size(); j++) {
                LayoutModule module = (LayoutModule) item.getModule().get(j);
                ActivitySummary info = new ActivitySummary();
                // maxHeartRate first holds the module's show type. Every style method overwrites
                // it with an icon, except for GPS_SPORTS and types they do not handle.
                info.setMaxHeartRate(module.getShowType());
                info.setDistance(module.getDataType());
                ActivitySummary activitySummary;
                // The current skin style picks the styling: TEENTWO and XMAS have their own
                // methods, and every other style uses applyDefaultStyle. Calls run in page and
                // module order, which fixes the cycled colors.
                if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.TEENTWO.value()) {
                    activitySummary = applyTeenTwoStyle(context, info);
                } else if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.XMAS.value()) {
                    activitySummary = applyXmasStyle(context, info);
                } else {
                    activitySummary = applyDefaultStyle(context, info);
                }
                // unit receives the module's resource value after styling, so no style method can
                // overwrite it.
                activitySummary.setUnit(module.getResource());
                // FEMALE_CARE cards inside other pages are dropped one by one for male users,
                // while the rest of the page is kept.
                if (FeatureType.valueOf(activitySummary.getDistance()) == FeatureType.FEMALE_CARE) {
                    if (!isMale()) {
                        data.add(activitySummary);
                    }
                } else {
                    data.add(activitySummary);
                }
            }
            pageInfo.setItems(data);
            dataList.add(pageInfo);
        }
        // The head page is inserted at index 0 and the foot page appended, so the result holds the
        // layout pages plus two.
        dataList.add(0, new ListPage(CardViewType.HEAD_VIEW.value()));
        dataList.add(new ListPage(CardViewType.FOOT_VIEW.value()));
        return dataList;
    }

    // ---- Day Stats (for summary items) ----

    public DailyGoal loadDayStats(String date) {
        // Packs today's totals, the active goal and the high stats into a DailyGoal used as a
        // plain container: height holds steps, weight calories, strideLength distance,
        // heartRateGoal high steps, sleepGoal high calories and bodyFat high distance. Fields for
        // any missing source keep DailyGoal's defaults.
        DailyGoal userInfo = new DailyGoal();
        DailyStepRecord record = DataManager.getInstance().findDailySteps(userId, date);
        Log.d(TAG, "getValueByDB: " + record + " " + userId + " " + date);
        if (record != null) {
            userInfo.setWeight((int) record.getTotalCalorie());
            // Total distance is divided by 1000 and converted with UnitUtils code 7. The 0.00001
            // nudge keeps the ROUND_DOWN two-decimal format from losing the last cent to float
            // error.
            userInfo.setStrideLength(Float.parseFloat(FormatUtils.formatDecimal(2,
                    UnitUtils.convertFloatUnit((record.getTotalDistance() / 1000f) + 0.00001f, 7),
                    RoundMode.ROUND_DOWN, "##0.00")));
            userInfo.setHeight(record.getTotalSteps());
        }
        com.dorlebex.hitfitpro.common.entity.DailyGoal goal = DataManager.getInstance().getActiveGoal();
        if (goal != null) {
            // The stored daily kcal goal is divided by 1000 before use.
            userInfo.setCalorieGoal(goal.getDayKcals() / 1000);
            // The distance goal is divided by 1000 and again by 100, then snapped by roundToHalf.
            // For example, a goal of 500000 gives 5.0, then 5.001 (metric), then formats as
            // "5.00".
            userInfo.setDistanceGoal(Float.parseFloat(FormatUtils.formatDecimal(2,
                    roundToHalf((goal.getDayDistance() / 1000f / 100f) + 0.00001f),
                    RoundMode.ROUND_DOWN, "##0.00")));
            userInfo.setStepGoal(goal.getDayStep());
        }
        HashMap data = DataManager.getInstance().getHighStats();
        if (data != null) {
            // HIGH_STEPS and HIGH_DISTANCE are cast straight to Integer, so the map must hold
            // Integer values under those keys.
            userInfo.setHeartRateGoal((Integer) data.get("HIGH_STEPS"));
            // HIGH_CAL goes through String.valueOf and Float.parseFloat, so any number type whose
            // string form parses works. The fraction is then truncated to an int.
            userInfo.setSleepGoal((int) Float.parseFloat(String.valueOf(data.get("HIGH_CAL"))));
            userInfo.setBodyFat(Float.parseFloat(FormatUtils.formatDecimal(2,
                    UnitUtils.convertFloatUnit(((Integer) data.get("HIGH_DISTANCE")).intValue() / 1000f + 0.00001f, 7),
                    RoundMode.ROUND_DOWN, "##0.00")));
        }
        return userInfo;
    }

    /**
     * Returns the current user's gender flag, or true when there is no current user, which hides
     * female-care cards.
     */
    public final boolean isMale() {
        UserInfo2 tbl = DataManager.getInstance().getCurrentUser();
        if (tbl == null) {
            return true;
        }
        return tbl.getGender();
    }

    /**
     * Leaves userId and deviceId empty and date null, so the per-day lookups and style methods
     * need those fields set before use.
     */
    public HomeCardBuilder() {
    }
}
