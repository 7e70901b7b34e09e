/*
 * Stores, looks up and uploads habit reminders for whichever band BLEController reports as
 * current. All habits live in one JSON map in preferences under HABIT_DATA, keyed by device id and
 * project id joined with an underscore. Saving and deleting load the whole map, change one
 * device's list and write the whole map back. syncHabitsToDevice reads the stored list through
 * getHabits, so a change must be saved before a sync can send it to the band. The other helpers
 * give screens an icon and display strings.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import app.util.DateUtils;
import app.util.FormatUtils;

import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.sdk.ht.entity.HealthSummary;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity.HabitEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import device.DeviceManager;
import app.ui.PrefsUtil;

public class HabitCtrl {
    public static HabitCtrl instance;

    /**
     * Created lazily on the first call and then reused; the class keeps no other fields, so all
     * habit state lives in preferences.
     */
    public static HabitCtrl getInstance() {
        if (instance == null) {
            instance = new HabitCtrl();
        }
        return instance;
    }

    public Drawable getTypeIcon(HabitEntry habit){
        // Types 1, 2 and 3 get the sleep, sport and study icons; any other value, including 0,
        // falls back to the alarm icon. Drawables come through the skin library so they follow the
        // active skin.
        if(habit.getType() == 1){
            return  SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.habit_type_sleep);
        }else if(habit.getType() == 2){
            return  SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.habit_sport);
        }else if(habit.getType() == 3){
            return  SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.habit_study);
        }else {
            return  SkinCompatResources.getDrawable(HitFitApplication.getInstance(), R.drawable.habit_alarm);
        }
    }

    public  String getTodayDate(){
        // Month and day only, with no year, taken from the current moment.
        return DateUtils.formatMillis(System.currentTimeMillis(),"MM / dd");
    }

    public  int getDefaultCount(){
       return 0;
    }

    /**
     * Never returns null: with no current device info, or no list stored under its key, it returns
     * a fresh empty list that is not stored.
     */
    public List getHabits() {
        HashMap<String, List<HabitEntry>> habitHashMap = loadHabits();
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        List<HabitEntry> framHavbits = null;
        if (currentDeviceInfo != null) {
            // Same key format as saveHabit and deleteHabit, so a band with the same id but a
            // different project id has its own list.
            String key = currentDeviceInfo.getDevice_id()+"_"+currentDeviceInfo.getProjectId();
            framHavbits = habitHashMap.get(key);
        }
        if (framHavbits == null) {
            framHavbits = new ArrayList<>();
        }
        return framHavbits;
    }

    public final HashMap<String, List<HabitEntry>> loadHabits() {
        String json = PrefsUtil.getString2(HitFitApplication.getInstance(), "HABIT_DATA", "");
        HashMap<String, List<HabitEntry>> alarmHashMap = null;
        // A blank preference means nothing has been saved yet. Gson also returns null for a
        // literal JSON null, and both cases end in an empty map.
        if (!FormatUtils.isBlank(json)) {
            // The TypeToken keeps the generic element type, so Gson builds HabitEntry objects
            // rather than plain maps.
            Type alarmType = new TypeToken<HashMap<String, List<HabitEntry>>>() {}.getType();
            alarmHashMap = new Gson().fromJson(json, alarmType);
        }
        if (alarmHashMap == null) {
            alarmHashMap = new HashMap<>();
        }
        return alarmHashMap;
    }

    public void saveHabit(HabitEntry alarmEntry) {
        HashMap<String, List<HabitEntry>> alarmHashMap = loadHabits();
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        // Without a current device the map is not changed, but it is still written back.
        if (currentDeviceInfo != null) {
            String key =  currentDeviceInfo.getDevice_id()+"_"+currentDeviceInfo.getProjectId();
            List<HabitEntry> frameAlarmEntries = alarmHashMap.get(key);
            if (frameAlarmEntries == null) {
                frameAlarmEntries = new ArrayList<>();
            }
            boolean isFind = false;
            // A matching id replaces the stored entry at the same index, which keeps the list
            // order. Only the first match is replaced, and an unmatched id is appended at the end.
            for (int i = 0; i < frameAlarmEntries.size(); i++) {
                HabitEntry dbAlarmEntry = frameAlarmEntries.get(i);
                if (alarmEntry.getId() != dbAlarmEntry.getId()) {
                    continue;
                }
                isFind = true;
                frameAlarmEntries.remove(dbAlarmEntry);
                frameAlarmEntries.add(i, alarmEntry);
                break;
            }
            if (!isFind) {
                frameAlarmEntries.add(alarmEntry);
            }
            alarmHashMap.put(key, frameAlarmEntries);
        }
        String json = new Gson().toJson(alarmHashMap);
        PrefsUtil.putString2(HitFitApplication.getInstance(), "HABIT_DATA", json);
    }

    public void deleteHabit(long id) {
        HashMap<String, List<HabitEntry>> alarmHashMap = loadHabits();
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            String mac =  currentDeviceInfo.getDevice_id()+"_"+currentDeviceInfo.getProjectId();
            List<HabitEntry> frameHabitEntries = alarmHashMap.get(mac);
            // Only the first entry with that id is removed. An unknown id leaves the list
            // unchanged, but it is still written back.
            if (frameHabitEntries != null) {
                for (int i = 0; i < frameHabitEntries.size(); i++) {
                    HabitEntry alarmEntry = frameHabitEntries.get(i);
                    if (alarmEntry.getId() == id) {
                        frameHabitEntries.remove(alarmEntry);
                        break;
                    }
                }
                alarmHashMap.put(mac, frameHabitEntries);
            }
        }
        String json = new Gson().toJson(alarmHashMap);
        PrefsUtil.putString2(HitFitApplication.getInstance(), "HABIT_DATA", json);
    }

    /**
     * 上传包括已禁用的健康管理到手环
     */
    public void syncHabitsToDevice() {
        // Does nothing while the band is disconnected; nothing is queued for a later connection.
        if (BLEController.getInstance().isConnected()) {
            List<HabitEntry> habits = getHabits();
            if (habits != null) {
                ArrayList<HealthSummary> healthSummaryList = new ArrayList<>();
                for (HabitEntry entry : habits) {
                    HealthSummary healthSummary = new HealthSummary();
                    // HealthSummary serves only as a carrier here: each field set below holds a
                    // habit value, not its health meaning. The id is narrowed to int.
                    healthSummary.setHeartRate((int) entry.getId());///ID
                    // The date comes from the creation time. Only hour and minute are replaced
                    // (the start time is in minutes of the day), so seconds and milliseconds of
                    // createTime carry through.
                    Calendar calendar =  Calendar.getInstance();
                    calendar.setTimeInMillis(entry.getCreateTime());
                    calendar.set(Calendar.HOUR_OF_DAY,entry.getStartTime()/60);
                    calendar.set(Calendar.MINUTE,entry.getStartTime() % 60);
                    healthSummary.setRecordTime(calendar.getTimeInMillis());///开始时间
                    healthSummary.setSportType(entry.isEnable() ? 1 : 0);///是否开启
                    // The duration in minutes wraps past midnight. Start 1320 (22:00) and end 360
                    // (06:00) give (360 - 1320 + 1440) % 1440 = 480. Equal start and end give 0.
                    healthSummary.setSteps((entry.getEndTime() - entry.getStartTime()+1440)%1440);///一天的分钟数
                    healthSummary.setSleepQuality(entry.getMaxAchieveted());///最大完成度
                    healthSummary.setDurationMinutes(entry.getAchievted());///已完成天数
                    // These three fields get fixed values and are not taken from the habit.
                    healthSummary.setMaxHeartRate(0);
                    healthSummary.setDistance(entry.getType());//临时存储type
                    healthSummary.setCalories(parseRepeatBits(entry.getRepeat()));//repeat
                    healthSummary.setHeartRateAvg(0);
                    healthSummary.setMinHeartRate(900);
                    healthSummaryList.add(healthSummary);
                }
                // The whole list, disabled habits included, goes up in one call.
                DeviceManager.getInstance().getProtocol().uploadAlarmList(healthSummaryList);
            }
        }
    }
    /**
     * 保留首位，其余位倒序后按二进制解析
     */
    public final int parseRepeatBits(String binaryStr) {
        // With "1100000", index 0 stays '1' and indexes 6 down to 1 follow, giving "1000001",
        // which parses as 65. Byte.parseByte accepts at most 127, so eight or more digits starting
        // with 1 throw NumberFormatException. An empty string or a character other than 0 or 1
        // also throws, and a null string fails at toCharArray.
        char[] chars = binaryStr.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if(i!=0){
                sb.append(chars[chars.length - i]);
            }else {
                sb.append(chars[0]);
            }
        }
        String parseStr = sb.toString();
        return Byte.parseByte(parseStr, 2);
    }
}
