// Stand-in for the KCT (valbelia) SDK's com.valbelia.command.ByteStrings: value helpers of the parser and the device capabilities it records.
package com.valbelia.command;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public final class ByteStrings {
    private static final String PREFS = "kct_sdk";

    private static volatile int firmwareVersion = -1;
    private static volatile int deviceType = -1;
    private static volatile int deviceCode = -1;
    private static volatile long extendedVersion = -1L;
    private static volatile int defaultMtu = -1;
    private static volatile int gpsType = -1;
    private static volatile int weatherProtocol = -1;
    private static volatile int flashTransmitMode = -1;

    private ByteStrings() {
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Big-endian signed 32-bit value of a 4-byte array. */
    public static int bytesToInt(byte[] data) {
        return ByteReader.readInt32(data, 0);
    }

    public static int readInt(byte[] data, int offset) {
        return ByteReader.readInt32(data, offset);
    }

    public static long readLong(byte[] data, int offset) {
        return ByteReader.readUInt32(data, offset);
    }

    /** IEEE 754 single, big-endian. */
    public static float readFloat(byte[] data, int offset) {
        return Float.intBitsToFloat(ByteReader.readInt32(data, offset));
    }

    /** Real-time values are sent as IEEE 754 singles too. */
    public static float readFloatValue(byte[] data, int offset) {
        return readFloat(data, offset);
    }

    /** Repeat byte, bit 0 = Monday .. bit 6 = Sunday, as seven '0'/'1' characters Monday first. */
    public static String parseRepeat(byte repeat) {
        StringBuilder sb = new StringBuilder(7);
        for (int day = 0; day < 7; day++) {
            sb.append((repeat >> day & 1) != 0 ? '1' : '0');
        }
        return sb.toString();
    }

    /** Seconds since the epoch of a local date and time. */
    public static long toTimestamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis() / 1000L;
    }

    /** Calendar of a time in seconds since the epoch. */
    public static Calendar toCalendar(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar;
    }

    /** An int the app stored for the user (e.g. "height", "weight"); null when not stored. */
    public static Object getStoredValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.contains(key) ? prefs.getInt(key, 0) : null;
    }


    public static void saveFirmwareInfo(int version, int type, int code) {
        firmwareVersion = version;
        deviceType = type;
        deviceCode = code;
    }

    public static void saveExtendedVersion(long version) {
        extendedVersion = version;
    }

    public static void setDefaultMtu(int mtu) {
        defaultMtu = mtu;
    }

    public static void setGpsType(int type) {
        gpsType = type;
    }

    public static void setWeatherProtocol(int protocol) {
        weatherProtocol = protocol;
    }

    public static void setFlashTransmitMode(int mode) {
        flashTransmitMode = mode;
    }
}
