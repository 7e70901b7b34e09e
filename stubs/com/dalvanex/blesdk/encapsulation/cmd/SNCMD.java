// Stand-in for the Dalvanex BLE SDK's com.dalvanex.blesdk.encapsulation.cmd.SNCMD: builds the SN command frames sent to the band.
package com.dalvanex.blesdk.encapsulation.cmd;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * SN frame: [0] head 0x5A, [1] group, [2] key, then the payload. Groups: 0x01 settings, 0x04 message
 * text, 0x07 data requests (and the band's data replies), 0x08 device info, 0x09 band events.
 * Times are seconds since 2000-01-01 00:00 local time, big-endian 4 bytes.
 */
public final class SNCMD {
    public static final String HEAD_STR = "5A";
    public static final byte HEAD = 0x5A;

    public static final int GROUP_SET = 0x01;
    public static final int GROUP_MESSAGE = 0x04;
    public static final int GROUP_DATA = 0x07;
    public static final int GROUP_INFO = 0x08;

    public static final int KEY_TIME = 0x01, KEY_USER = 0x02, KEY_WEATHER = 0x03, KEY_NIGHT = 0x04, KEY_CONFIG = 0x05,
            KEY_ALARM = 0x06, KEY_SCHEDULE = 0x07, KEY_SEDENTARY = 0x08, KEY_DRINK = 0x09, KEY_RESTART = 0x0A,
            KEY_CAMERA = 0x0B, KEY_FIND = 0x0C;
    public static final int KEY_REALTIME_SPORT = 0x01, KEY_HISTORY_SPORT = 0x02, KEY_HISTORY_HEART = 0x03,
            KEY_HISTORY_SLEEP = 0x04, KEY_REALTIME_HEART = 0x05, KEY_SPORT_MODE = 0x0B, KEY_END = 0xF9;
    public static final int KEY_CALL = 0x01, KEY_SMS = 0x02, KEY_APP = 0x03;
    /** Text bytes carried by one message frame. */
    private static final int TEXT_CHUNK = 14;

    private static final SNCMD INSTANCE = new SNCMD();

    private SNCMD() {
    }

    public static SNCMD getInstance() {
        return INSTANCE;
    }

    private static byte[] frame(int group, int key, int... payload) {
        byte[] f = new byte[3 + payload.length];
        f[0] = HEAD;
        f[1] = (byte) group;
        f[2] = (byte) key;
        for (int i = 0; i < payload.length; i++) {
            f[3 + i] = (byte) payload[i];
        }
        return f;
    }

    private static int bits(boolean[] days) {
        int v = 0;
        for (int i = 0; i < 7 && days != null && i < days.length; i++) {
            if (days[i]) {
                v |= 1 << i;
            }
        }
        return v;
    }

    /** Seconds since 2000-01-01 00:00 local time. */
    public static long toDeviceSeconds(long millis) {
        Calendar base = Calendar.getInstance();
        base.clear();
        base.set(2000, 0, 1, 0, 0, 0);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(millis);
        long offset = now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET) - base.get(Calendar.ZONE_OFFSET) - base.get(Calendar.DST_OFFSET);
        return (millis + offset - base.getTimeInMillis()) / 1000L;
    }

    private static int[] int32(long v) {
        return new int[]{(int) (v >> 24), (int) (v >> 16), (int) (v >> 8), (int) v};
    }

    private static int[] concat(int[]... parts) {
        int n = 0;
        for (int[] p : parts) {
            n += p.length;
        }
        int[] out = new int[n];
        int i = 0;
        for (int[] p : parts) {
            System.arraycopy(p, 0, out, i, p.length);
            i += p.length;
        }
        return out;
    }

    public byte[] setDeviceTime(long millis) {
        return frame(GROUP_SET, KEY_TIME, int32(toDeviceSeconds(millis)));
    }

    public byte[] setDeviceUserInfo(int sex, int age, float height, float weight, int stride, int distanceUnit,
                                    int weightUnit, int timeFormat, int language, int preference) {
        int h = Math.round(height);
        int w = Math.round(weight * 10);
        return frame(GROUP_SET, KEY_USER, sex, age, h, w >> 8, w, stride, distanceUnit, weightUnit, timeFormat, language, preference);
    }

    public byte[] setDeviceWeatherInfo(int code, int nowTemp, int maxTemp, int minTemp, int day) {
        return frame(GROUP_SET, KEY_WEATHER, day, code, nowTemp, maxTemp, minTemp);
    }

    public byte[] setDeviceNightModeInfo(boolean enable, int startHour, int startMinute, int endHour, int endMinute) {
        return frame(GROUP_SET, KEY_NIGHT, enable ? 1 : 0, startHour, startMinute, endHour, endMinute);
    }

    public byte[] setDeviceConfigInfo(boolean raiseToWake, boolean aggressive, boolean vibrateOnly, boolean heartRate,
                                      boolean notifications, int brightness) {
        int flags = (raiseToWake ? 1 : 0) | (aggressive ? 2 : 0) | (vibrateOnly ? 4 : 0) | (heartRate ? 8 : 0) | (notifications ? 16 : 0);
        return frame(GROUP_SET, KEY_CONFIG, flags, brightness);
    }

    public byte[] setAlarmReminderInfo(boolean enable, int index, boolean[] weekly, int hour, int minute, int type) {
        return frame(GROUP_SET, KEY_ALARM, index, enable ? 1 : 0, bits(weekly), hour, minute, type);
    }

    /** date is "yyyy-MM-dd HH:mm"; an unreadable date is sent as time 0. */
    public byte[] setScheduleReminderInfo(boolean enable, int index, String date, int type) {
        long millis = 0;
        try {
            millis = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException ignored) {
        }
        long seconds = millis == 0 ? 0 : toDeviceSeconds(millis);
        return frame(GROUP_SET, KEY_SCHEDULE, concat(new int[]{index, enable ? 1 : 0}, int32(seconds), new int[]{type}));
    }

    public byte[] setSedentaryReminderInfo(boolean enable, boolean[] repeat, int startHour, int startMinute,
                                           int endHour, int endMinute, int interval) {
        return frame(GROUP_SET, KEY_SEDENTARY, enable ? 1 : 0, bits(repeat), startHour, startMinute, endHour, endMinute, interval);
    }

    public byte[] setDrinkReminderInfo(boolean enable, boolean[] repeat, int startHour, int startMinute,
                                       int endHour, int endMinute, int interval) {
        return frame(GROUP_SET, KEY_DRINK, enable ? 1 : 0, bits(repeat), startHour, startMinute, endHour, endMinute, interval);
    }

    public byte[] setDeviceRestart() {
        return frame(GROUP_SET, KEY_RESTART);
    }

    public byte[] setCameraModeStatus(boolean open) {
        return frame(GROUP_SET, KEY_CAMERA, open ? 1 : 0);
    }

    public byte[] setFindDeviceStatus(boolean find) {
        return frame(GROUP_SET, KEY_FIND, find ? 1 : 0);
    }

    public byte[] getRealTimeSportData() {
        return frame(GROUP_DATA, KEY_REALTIME_SPORT);
    }

    public byte[] getHistorySportData() {
        return frame(GROUP_DATA, KEY_HISTORY_SPORT);
    }

    public byte[] getHistoryHeartRateData() {
        return frame(GROUP_DATA, KEY_HISTORY_HEART);
    }

    public byte[] getHistorySleepData() {
        return frame(GROUP_DATA, KEY_HISTORY_SLEEP);
    }

    public byte[] getHistorySportModelData() {
        return frame(GROUP_DATA, KEY_SPORT_MODE);
    }

    public byte[] getDeviceInfo() {
        return frame(GROUP_INFO, 0x01);
    }

    public List<byte[]> setCallMessage(String title, String body) {
        return message(KEY_CALL, title, body);
    }

    public List<byte[]> setSMSMessage(String title, String body) {
        return message(KEY_SMS, title, body);
    }

    public List<byte[]> setAppMessage(String title, String body) {
        return message(KEY_APP, title, body);
    }

    /** Text "title\0body" in UTF-8, in frames [head][0x04][key][index][count][chunk]. */
    private static List<byte[]> message(int key, String title, String body) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] t = (title == null ? "" : title).getBytes(StandardCharsets.UTF_8);
        byte[] b = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        text.write(t, 0, t.length);
        text.write(0);
        text.write(b, 0, b.length);
        byte[] all = text.toByteArray();
        int count = Math.max(1, (all.length + TEXT_CHUNK - 1) / TEXT_CHUNK);
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int from = i * TEXT_CHUNK;
            int len = Math.min(TEXT_CHUNK, all.length - from);
            byte[] f = new byte[5 + len];
            f[0] = HEAD;
            f[1] = GROUP_MESSAGE;
            f[2] = (byte) key;
            f[3] = (byte) i;
            f[4] = (byte) count;
            System.arraycopy(all, from, f, 5, len);
            frames.add(f);
        }
        return frames;
    }
}
