// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.service.BleCommandBuilder (not on Maven Central):
// builds the 0xAB command frames BleProtocol writes and parses the band's reply frames that BleProtocol.handleFrame dispatches.
package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Frame: [0]=0xAB, [1]=0, [2..3]=payload length (bytes from [8] on), [4]=CRC-8 (poly 0x97) over [13..end], [5..7]=0;
 * payload [8]=group (1 setting and 2 request from the app, 3 reply from the band), [9]=0, [10]=key, [11..12]=value
 * length, values from [13]. Numbers high byte first; a date is two bytes, (year - 2000) << 1 | month >> 3 and
 * (month & 7) << 5 | day, as BraceletDataUtil.parseDate reads them.
 * Band replies (group 3): 2 motion [date, steps(4), 24 x hourly steps(2)]; 3 sleep [date, 288 five-minute slots from
 * 20:00 the evening before: 0 none, 1 awake, 2 light, 3 deep]; 8 device info [battery, type, version major, minor,
 * flags bit0 blood, bit1 screensaver, bit2 weather]; 9 MAC check [mac(6)], CRC with poly 0x92; 11 heart [bpm, sbp,
 * dbp]; 13 heart of the day [date, sleep max, min, avg, day max, min, avg, recent, 288 five-minute bpm]; 14
 * screensaver [shape, width(2), height(2), time width(2), time height(2)]; 15 send status [ok]; 16 offline blood
 * pressure [n, n x (date, hour, minute, sbp, dbp, bpm)]; 23 setting status [setting key, ok]; 4, 6, 7, 12 no values.
 */
public final class BleCommandBuilder {
    public static final int GROUP_SETTING = 1;
    public static final int GROUP_REQUEST = 2;
    public static final int GROUP_REPLY = 3;

    // settings (group 1)
    public static final int SET_TIME = 1;
    public static final int SET_USER_INFO = 2;
    public static final int SET_TARGET_STEPS = 3;
    public static final int SET_UNIT = 4;
    public static final int SET_ALARMS = 5;
    public static final int SET_SIT = 6;
    public static final int SET_DRINK = 7;
    public static final int SET_MEDICAL = 8;
    public static final int SET_MEETING = 9;
    public static final int SET_MEASURE = 10;
    public static final int SET_SWITCH = 11;
    public static final int SET_DO_NOT_DISTURB = 12;
    public static final int SET_NIGHT_MODE = 13;
    public static final int SET_HEART_INTERVAL = 14;
    public static final int SET_CALIBRATION = 15;
    public static final int SET_CYCLE = 16;
    public static final int SET_SCREENSAVER = 17;
    public static final int SET_MESSAGE = 18;
    public static final int SET_REAL_TIME_SYNC = 19;
    public static final int SET_SCREENSAVER_HEADER = 24;

    // requests (group 2); a data request has the key of its reply
    public static final int REQ_MOTION = 2;
    public static final int REQ_SLEEP = 3;
    public static final int REQ_DEVICE_INFO = 8;
    public static final int REQ_HEART_MEASURE = 11;
    public static final int REQ_REJECT_CALL = 12;
    public static final int REQ_HEART = 13;
    public static final int REQ_SCREENSAVER_INFO = 14;
    public static final int REQ_OFFLINE_BP = 16;
    public static final int REQ_HISTORY = 20;
    public static final int REQ_SHUTDOWN = 21;
    public static final int REQ_RESTART = 22;

    /** Five-minute slots per day in the sleep and heart frames. */
    public static final int SLOTS = 288;

    private BleCommandBuilder() {
    }

    // ---- framing ----

    public static byte[] frame(int group, int key, byte[] values) {
        int n = values.length;
        int payload = 5 + n;
        byte[] f = new byte[13 + n];
        f[0] = (byte) 0xAB;
        f[2] = (byte) (payload >> 8);
        f[3] = (byte) payload;
        f[8] = (byte) group;
        f[10] = (byte) key;
        f[11] = (byte) (n >> 8);
        f[12] = (byte) n;
        System.arraycopy(values, 0, f, 13, n);
        byte crc = 0;
        for (int i = 13; i < f.length; i++) {
            crc = BraceletDataUtil.crcUpdate(f[i], crc);
        }
        f[4] = crc;
        return f;
    }

    private static byte[] frame(int group, int key, int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return frame(group, key, b);
    }

    private static int bit(boolean b) {
        return b ? 1 : 0;
    }

    /** The two date bytes; a year above 2000 counts from 2000. */
    public static int[] encodeDate(int year, int month, int day) {
        int y = year >= 2000 ? year - 2000 : year;
        return new int[]{(y & 0x3F) << 1 | (month >> 3) & 1, (month & 7) << 5 | day & 0x1F};
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) << 8 | b[i + 1] & 0xFF;
    }

    /** Number of value bytes the frame declares, bounded by the buffer. */
    private static int valueLength(byte[] f) {
        int n = u16(f, 2) - 5;
        return Math.max(0, Math.min(n, f.length - 13));
    }

    private static String hhmm(int minuteOfDay) {
        int m = ((minuteOfDay % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }

    // ---- settings ----

    private static byte[] period(int key, boolean open, int startHour, int startMinute, int endHour, int endMinute, int interval) {
        return frame(GROUP_SETTING, key, bit(open), startHour, startMinute, endHour, endMinute, interval);
    }

    public static byte[] getDrinkCommand(DrinkInfo info) {
        return period(SET_DRINK, info.isOpen(), info.getStartHour(), info.getStartMinute(), info.getEndHour(), info.getEndMinute(), info.getInterval());
    }

    public static byte[] getMedicalCommand(MedicalInfo info) {
        return period(SET_MEDICAL, info.isOpen(), info.getStartHour(), info.getStartMinute(), info.getEndHour(), info.getEndMinute(), info.getInterval());
    }

    public static byte[] getSitCommand(SitInfo info) {
        return period(SET_SIT, info.isOpen(), info.getStartHour(), info.getStartMinute(), info.getEndHour(), info.getEndMinute(), info.getInterval());
    }

    public static byte[] getMeetingCommand(MeetingInfo info) {
        int[] d = encodeDate(info.getYear(), info.getMonth(), info.getDay());
        return frame(GROUP_SETTING, SET_MEETING, bit(info.isOpen()), d[0], d[1], info.getHour(), info.getMinute());
    }

    public static byte[] getMesureCommand(MesureInfo info) {
        return frame(GROUP_SETTING, SET_MEASURE, bit(info.isOpen()), info.getInterval());
    }

    public static byte[] getSwitchCommand(SwitchInfo info) {
        int flags = bit(info.isCall()) | bit(info.isSms()) << 1 | bit(info.isApp()) << 2
                | bit(info.isWristLight()) << 3 | bit(info.isLostRemind()) << 4;
        return frame(GROUP_SETTING, SET_SWITCH, flags);
    }

    public static byte[] getDoNotDisturbCommand(boolean on) {
        return frame(GROUP_SETTING, SET_DO_NOT_DISTURB, bit(on));
    }

    public static byte[] getRealTimeSyncCommand(boolean on) {
        return frame(GROUP_SETTING, SET_REAL_TIME_SYNC, bit(on));
    }

    public static byte[] getNightModeCommand(boolean on) {
        return frame(GROUP_SETTING, SET_NIGHT_MODE, bit(on));
    }

    /** true: metric units. */
    public static byte[] getUnitCommand(boolean metric) {
        return frame(GROUP_SETTING, SET_UNIT, bit(metric));
    }

    public static byte[] getHeartRateIntervalCommand(int minutes) {
        return frame(GROUP_SETTING, SET_HEART_INTERVAL, Math.max(0, Math.min(255, minutes)));
    }

    /** Date, hour, minute, second and day of week (0 Sunday) of the phone's clock. */
    public static byte[] getTimeSyncCommand() {
        Calendar c = Calendar.getInstance();
        int[] d = encodeDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return frame(GROUP_SETTING, SET_TIME, d[0], d[1], c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public static byte[] getUserInfoCommand(UserInfo user) {
        return frame(GROUP_SETTING, SET_USER_INFO, user.getUserHeight(), user.getUserWeight(), user.getUserAge(), user.getUserSex());
    }

    public static byte[] getUserCalibrationCommand(UserCalibration c) {
        return frame(GROUP_SETTING, SET_CALIBRATION, c.getUserCalibrationHR(), c.getUserCalibrationSBP(), c.getUserCalibrationDBP());
    }

    public static byte[] getTargetStepsCommand(int steps) {
        return frame(GROUP_SETTING, SET_TARGET_STEPS, steps >> 24, steps >> 16, steps >> 8, steps);
    }

    /** Each item is {hour, minute, repeat (bit 0 Monday .. bit 6 Sunday), on}; at most 255 items. */
    public static byte[] getAlarmCommand(ArrayList list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = list == null ? 0 : Math.min(255, list.size());
        out.write(n);
        for (int i = 0; i < n; i++) {
            int[] a = (int[]) list.get(i);
            for (int j = 0; j < 4; j++) {
                out.write(j < a.length ? a[j] : 0);
            }
        }
        return frame(GROUP_SETTING, SET_ALARMS, out.toByteArray());
    }

    /** [type] then the text in UTF-8, cut to what fits a 250-byte frame. */
    public static byte[] getMessageCommand(String content, int type) {
        byte[] text = BraceletDataUtil.truncateToBytes(content == null ? "" : content).getBytes(StandardCharsets.UTF_8);
        byte[] v = new byte[1 + text.length];
        v[0] = (byte) type;
        System.arraycopy(text, 0, v, 1, text.length);
        return frame(GROUP_SETTING, SET_MESSAGE, v);
    }

    /** Cycle start date, cycle and period length, then the four phase lengths. */
    public static byte[] getCycleSettingsCommand(AddressStore s) {
        int[] d = {0, 0};
        String start = s.getStartDate();
        if (start != null && start.matches("\\d{4}-\\d{2}-\\d{2}")) {
            d = encodeDate(Integer.parseInt(start.substring(0, 4)), Integer.parseInt(start.substring(5, 7)), Integer.parseInt(start.substring(8, 10)));
        }
        return frame(GROUP_SETTING, SET_CYCLE, d[0], d[1], s.getCycleLength(), s.getPeriodLength(), s.getPeriodDays(),
                s.getSafeDaysBefore(), s.getOvulationDays(), s.getSafeDaysAfter());
    }

    /** Last transfer state, screen shape and size, time area size and picture size. */
    public static byte[] getScreensaverSettingsCommand(AddressStore s) {
        int w = s.getScreenWidth(), h = s.getScreenHeight(), tw = s.getTimeWidth(), th = s.getTimeHeight();
        int x = s.getOutputX(), y = s.getOutputY();
        return frame(GROUP_SETTING, SET_SCREENSAVER, s.getSendStatus(), s.getScreenShape(), w >> 8, w, h >> 8, h,
                tw >> 8, tw, th >> 8, th, x >> 8, x, y >> 8, y);
    }

    /** Announces a picture of x * y RGB565 pixels: x(2), y(2), CRC of the data, byte count(4). */
    public static byte[] getScreensaverHeaderCommand(int outputX, int outputY, byte crc) {
        int size = outputX * outputY * 2;
        return frame(GROUP_SETTING, SET_SCREENSAVER_HEADER, outputX >> 8, outputX, outputY >> 8, outputY, crc,
                size >> 24, size >> 16, size >> 8, size);
    }

    // ---- requests ----

    public static byte[] getMotionSyncCommand() {
        return frame(GROUP_REQUEST, REQ_MOTION);
    }

    public static byte[] getSleepSyncCommand() {
        return frame(GROUP_REQUEST, REQ_SLEEP);
    }

    public static byte[] getHeartSyncCommand() {
        return frame(GROUP_REQUEST, REQ_HEART);
    }

    public static byte[] getHistorySyncCommand() {
        return frame(GROUP_REQUEST, REQ_HISTORY);
    }

    public static byte[] getOfflineBloodPressureCommand() {
        return frame(GROUP_REQUEST, REQ_OFFLINE_BP);
    }

    public static byte[] getDeviceInfoCommand() {
        return frame(GROUP_REQUEST, REQ_DEVICE_INFO);
    }

    public static byte[] getScreensaverInfoCommand() {
        return frame(GROUP_REQUEST, REQ_SCREENSAVER_INFO);
    }

    /** Starts (true) or stops a one-key heart rate and blood pressure measurement. */
    public static byte[] getHeartMeasureCommand(boolean start) {
        return frame(GROUP_REQUEST, REQ_HEART_MEASURE, bit(start));
    }

    public static byte[] getRejectCallCommand() {
        return frame(GROUP_REQUEST, REQ_REJECT_CALL);
    }

    public static byte[] getShutdownCommand() {
        return frame(GROUP_REQUEST, REQ_SHUTDOWN);
    }

    public static byte[] getRestartCommand() {
        return frame(GROUP_REQUEST, REQ_RESTART);
    }

    // ---- replies ----

    /** Name of the setting a status reply (key 23) acknowledges. */
    public static String getResultText(int tag) {
        switch (tag) {
            case SET_TIME: return "time set";
            case SET_USER_INFO: return "user info set";
            case SET_TARGET_STEPS: return "target steps set";
            case SET_UNIT: return "unit set";
            case SET_ALARMS: return "alarms set";
            case SET_SIT: return "sedentary reminder set";
            case SET_DRINK: return "drink reminder set";
            case SET_MEDICAL: return "medicine reminder set";
            case SET_MEETING: return "meeting reminder set";
            case SET_MEASURE: return "auto measure set";
            case SET_SWITCH: return "reminder switches set";
            case SET_DO_NOT_DISTURB: return "do not disturb set";
            case SET_NIGHT_MODE: return "night mode set";
            case SET_HEART_INTERVAL: return "heart rate interval set";
            case SET_CALIBRATION: return "calibration set";
            case SET_CYCLE: return "cycle set";
            case SET_SCREENSAVER: return "screensaver set";
            case SET_MESSAGE: return "message sent";
            case SET_REAL_TIME_SYNC: return "real-time sync set";
            case SET_SCREENSAVER_HEADER: return "screensaver header received";
            default: return "unknown setting " + tag;
        }
    }

    /** Steps of the day, with calories (kcal) and distance (km) worked out from the user's height (cm) and weight (kg). */
    public static MotionInfo parseMotionInfo(byte[] f, int height, int weight) {
        if (valueLength(f) < 6) {
            return null;
        }
        MotionInfo info = new MotionInfo();
        info.setMotionDate(BraceletDataUtil.parseDate(f));
        int steps = (f[15] & 0xFF) << 24 | (f[16] & 0xFF) << 16 | u16(f, 17);
        info.setMotionStep(steps);
        info.setMotionCalorie(BraceletDataUtil.calcCalorie(weight, height, steps));
        info.setMotionDistance(BraceletDataUtil.calcDistance(height, steps));
        List<Integer> hourly = new ArrayList<>();
        int hours = Math.min(24, (valueLength(f) - 6) / 2);
        for (int i = 0; i < hours; i++) {
            hourly.add(u16(f, 19 + i * 2));
        }
        info.setMotionData(hourly);
        return info;
    }

    /** The night's five-minute slots as runs of one kind each, closed by a type "0" entry at the wake-up time. */
    public static SleepInfo parseSleepInfo(byte[] f) {
        int slots = Math.min(SLOTS, valueLength(f) - 2);
        if (slots < 0) {
            return null;
        }
        SleepInfo info = new SleepInfo();
        info.setSleepDate(BraceletDataUtil.parseDate(f));
        int first = -1, last = -1;
        for (int i = 0; i < slots; i++) {
            if ((f[15 + i] & 0xFF) != 0) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        List<SleepData> list = new ArrayList<>();
        int deep = 0, light = 0, awake = 0, wakings = 0;
        if (first >= 0) {
            int runType = -1;
            SleepData run = null;
            for (int i = first; i <= last; i++) {
                int type = f[15 + i] & 0xFF;
                if (type == 0) {
                    type = 1; // a gap inside the night counts as awake
                }
                if (type == 3) {
                    deep += 5;
                } else if (type == 2) {
                    light += 5;
                } else {
                    awake += 5;
                }
                if (type != runType) {
                    if (type == 1) {
                        wakings++;
                    }
                    run = sleepData(20 * 60 + i * 5, type, 0);
                    list.add(run);
                    runType = type;
                }
                run.setMinutes(run.getMinutes() + 5);
            }
            list.add(sleepData(20 * 60 + (last + 1) * 5, 0, 0));
        }
        info.setSleepData(list);
        info.setSleepDeepTime(deep);
        info.setSleepLightTime(light);
        info.setSleepTotalTime(deep + light);
        info.setSleepStayupTime(awake);
        info.setSleepWakingNumber(wakings);
        info.setTotalTime(first < 0 ? 0 : (last - first + 1) * 5);
        return info;
    }

    private static SleepData sleepData(int minuteOfDay, int type, int minutes) {
        SleepData d = new SleepData();
        d.setStartTime(hhmm(minuteOfDay));
        d.setSleep_type(String.valueOf(type));
        d.setStatus(type);
        d.setValue(type);
        d.setMinutes(minutes);
        return d;
    }

    /** The day's heart rate: sleep and day extremes and averages, the latest value and 288 five-minute values. */
    public static WoHeartInfo parseWoHeartInfo(byte[] f) {
        int len = valueLength(f);
        if (len < 9) {
            return null;
        }
        WoHeartInfo info = new WoHeartInfo();
        info.setWoHeartDate(BraceletDataUtil.parseDate(f));
        info.setWoHeartSleepMax(f[15] & 0xFF);
        info.setWoHeartSleepMin(f[16] & 0xFF);
        info.setWoHeartSleepAvg(f[17] & 0xFF);
        info.setWoHeartDayMax(f[18] & 0xFF);
        info.setWoHeartDayMin(f[19] & 0xFF);
        info.setWoHeartDayAvg(f[20] & 0xFF);
        info.setWoHeartRecent(f[21] & 0xFF);
        List<Integer> values = new ArrayList<>();
        int n = Math.min(SLOTS, len - 9);
        for (int i = 0; i < n; i++) {
            values.add(f[22 + i] & 0xFF);
        }
        info.setWoHeartData(values);
        return info;
    }

    /**
     * A one-key measurement. Blood pressure the band leaves at 0 is estimated from the heart rate against the user's
     * calibration (bpm, systolic, diastolic). Null when the frame holds no heart rate.
     */
    public static HeartInfo parseHeartInfo(byte[] f, int calHr, int calSbp, int calDbp) {
        int hr = f[13] & 0xFF;
        if (hr == 0) {
            return null;
        }
        int sbp = f[14] & 0xFF;
        int dbp = f[15] & 0xFF;
        if (sbp == 0) {
            sbp = BraceletDataUtil.calcAdjustedValue(hr, calHr, calSbp);
        }
        if (dbp == 0) {
            dbp = BraceletDataUtil.calcAdjustedValue(hr, calHr, calDbp);
        }
        return new HeartInfo(hr, sbp, dbp);
    }

    public static DeviceInfo parseDeviceInfo(byte[] f) {
        if (valueLength(f) < 5) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.setDeviceBattery(f[13] & 0xFF);
        info.setDeviceType(f[14] & 0xFF);
        int major = f[15] & 0xFF, minor = f[16] & 0xFF;
        info.setDeviceVersionNumber(major << 8 | minor);
        info.setDeviceVersionName(BraceletDataUtil.formatVersion(major, minor));
        int flags = f[17] & 0xFF;
        info.setSupportBlood((flags & 1) != 0);
        info.setSupportScreensaver((flags & 2) != 0);
        info.setSupportWeather((flags & 4) != 0);
        return info;
    }

    public static ScreensaverInfo parseScreensaverInfo(byte[] f) {
        if (valueLength(f) < 9) {
            return null;
        }
        ScreensaverInfo info = new ScreensaverInfo();
        info.setScreenShape(f[13] & 0xFF);
        info.setScreenWidth(u16(f, 14));
        info.setScreenHeight(u16(f, 16));
        info.setTimeWidth(u16(f, 18));
        info.setTimeHeight(u16(f, 20));
        return info;
    }

    /** Stored blood pressure readings, each a map of "time" (yyyy-MM-dd HH:mm), "sbp", "dbp" and "hr". */
    public static List<Map<String, Object>> parseOfflineBloodPressure(byte[] f) {
        List<Map<String, Object>> list = new ArrayList<>();
        int len = valueLength(f);
        if (len < 1) {
            return list;
        }
        int n = Math.min(f[13] & 0xFF, (len - 1) / 7);
        byte[] date = new byte[15];
        for (int i = 0; i < n; i++) {
            int at = 14 + i * 7;
            date[13] = f[at];
            date[14] = f[at + 1];
            String day = BraceletDataUtil.parseDate(date);
            if (!BraceletDataUtil.isValidDate(day)) {
                continue;
            }
            Map<String, Object> m = new HashMap<>();
            m.put("time", day + " " + hhmm((f[at + 2] & 0xFF) * 60 + (f[at + 3] & 0xFF)));
            m.put("sbp", f[at + 4] & 0xFF);
            m.put("dbp", f[at + 5] & 0xFF);
            m.put("hr", f[at + 6] & 0xFF);
            list.add(m);
        }
        return list;
    }
}
