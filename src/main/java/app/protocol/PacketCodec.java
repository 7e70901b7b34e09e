/*
 * Converts app-side settings and profile objects into Packet payloads for a wearable device, and
 * parses the device's payloads back into model objects. Most date-time values share one packed
 * 32-bit layout, built by encodeTimestamp and read by decodeTimestamp, and the same bit packing
 * appears inside the alarm, schedule, habit, version-info and set-time payloads. Lists go out
 * either as length-prefixed items joined into one payload, or as chunks capped at a fixed size
 * that start with a total count; the matching decoders walk those layouts item by item. Parsers
 * throw FcFormatException when a payload is shorter than its fixed part, and FeatureSet flags
 * decide which optional fields are present. The only outside state read is
 * FcClient.connectDisabled in buildDeviceNameCommand.
 */
package app.protocol;

import android.text.TextUtils;

import com.pritezo.fitcloud.sdk.exception.FcFormatException;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule;
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.connector.FcClient;
import app.peripheral.VersionInfo;
import data.DailyRecord;
import data.PersonalInfo;
import dial.DialConfig;
import dial.DialElement;
import dial.DialPosition;
import feature.FeatureSet;
import app.log.Logger;
import app.packet.Packet;
import user.Contact;
import user.TimeRange;
import user.UserProfile;
import util.BitMasks;
import app.util.ByteUtils;

/**
 * Holds no fields and every method is static, so callers use it without an instance.
 */
public abstract class PacketCodec {

    /**
     * The payload is the four-byte packed form of date, read in the default time zone, sent with
     * packet bytes 2 and 1.
     */
    public static Packet buildTimeCommand(long date) {
        return new Packet((byte) 2, (byte) 1, encodeTimestamp(date));
    }

    /**
     * Writes the constant 3 into a four-byte payload with BitMasks.writeInt at offset 0, then
     * sends it with packet bytes 2 and 80.
     */
    public static Packet buildClearCommand() {
        byte[] payload = new byte[4];
        int value = 3;
        BitMasks.writeInt(payload, value, 0, true);
        return new Packet((byte) 2, (byte) 80, payload);
    }

    /**
     * Has no payload; the flag only chooses between second packet bytes 18 and 20.
     */
    public static Packet buildSwitchCommand(boolean condition) {
        return new Packet((byte) 3, condition ? (byte) 18 : (byte) 20, null);
    }

    public static Packet buildQueryRequest() {
        return new Packet((byte) 3, (byte) 7, null);
    }

    /**
     * Layout is gender, age, height and weight as one byte each, a name length byte, up to 64 name
     * bytes, four birthday bytes from ByteUtils.toBytes, then wear hand and unit system. The fixed
     * part is 11 bytes, so a four-byte name such as "Band" gives 15 bytes with the birthday at
     * offsets 9 to 12. A null or empty name writes length 0 and nothing else.
     */
    public static Packet buildBasicUserInfo(UserProfile profile, String deviceName) {
        byte[] nameBytes = null;
        int nameLen = 0;
        if (!TextUtils.isEmpty(deviceName)) {
            nameBytes = deviceName.getBytes();
            nameLen = nameBytes.length > 64 ? 64 : nameBytes.length;
        }
        byte[] payload = new byte[11 + nameLen];
        payload[0] = (byte) profile.getGender();
        payload[1] = (byte) profile.getAge();
        payload[2] = (byte) profile.getHeight();
        payload[3] = (byte) profile.getWeight();

        payload[4] = (byte) nameLen;
        if (nameLen > 0) {
            System.arraycopy(nameBytes, 0, payload, 5, nameLen);
        }
        int index = 5 + nameLen;
        byte[] birthday = ByteUtils.toBytes(profile.getBirthday(), true);
        payload[index++] = birthday[0];
        payload[index++] = birthday[1];
        payload[index++] = birthday[2];
        payload[index++] = birthday[3];

        payload[index++] = (byte) profile.getWearHand();
        payload[index++] = (byte) profile.getUnitSystem();

        return new Packet((byte) 2, (byte) 54, payload);
    }

    /**
     * Without sleep times it delegates to buildBasicUserInfo and sends the same packet bytes 2 and
     * 54. Otherwise the layout inserts a four-byte timestamp after the name, then a count byte and
     * three bytes per sleep range, before the birthday, wear hand and unit system.
     */
    public static Packet buildUserInfoCommand(String deviceName, long date, UserProfile profile, List<TimeRange> sleepTime, boolean withSleepTime) {
        if (!withSleepTime) {
            return buildBasicUserInfo(profile, deviceName);
        }
        //deviceName
        byte[] nameBytes = null;
        int nameLen = 0;
        if (!TextUtils.isEmpty(deviceName)) {
            nameBytes = deviceName.getBytes();
            nameLen = nameBytes.length > 64 ? 64 : nameBytes.length;
        }
        //Sleep time
        int sleepSize = sleepTime == null ? 0 : sleepTime.size();
        // Size is 5 header bytes, the name, 4 time bytes, 1 count byte, 3 per range, 4 birthday
        // bytes and 2 trailing bytes, so 16 + nameLen + 3 * ranges; for example a four-byte name
        // with two ranges gives 26.
        byte[] payload = new byte[10 + nameLen + 3 * sleepSize + 6];
        payload[0] = (byte) profile.getGender();
        payload[1] = (byte) profile.getAge();
        payload[2] = (byte) profile.getHeight();
        payload[3] = (byte) profile.getWeight();

        payload[4] = (byte) nameLen;
        if (nameLen > 0) {
            System.arraycopy(nameBytes, 0, payload, 5, nameLen);
        }

        int index = nameLen + 5;

        byte[] timeBytes = encodeTimestamp(date);
        System.arraycopy(timeBytes, 0, payload, index, timeBytes.length);

        index += timeBytes.length;

        //sleep time
        int periodSize = sleepTime == null ? 0 : sleepTime.size();

        payload[index++] = (byte) periodSize;
        if (periodSize > 0) {
            for (TimeRange sleep : sleepTime) {
                // Flag, start and end are each cut to their low byte, so values must fit in 0 to
                // 255 to survive.
                payload[index++] = (byte) (sleep.getFlag());
                payload[index++] = (byte) (sleep.getStart());
                payload[index++] = (byte) sleep.getEnd();
            }
        }

        //birthday
        byte[] birthday = ByteUtils.toBytes(profile.getBirthday(), true);
        payload[index++] = birthday[0];
        payload[index++] = birthday[1];
        payload[index++] = birthday[2];
        payload[index++] = birthday[3];

        payload[index++] = (byte) profile.getWearHand();
        payload[index] = (byte) profile.getUnitSystem();

        return new Packet((byte) 2, (byte) 54, payload);
    }

    /**
     * Bytes 0 and 1 hold at in big-endian order only when support3 is set, and stay zero
     * otherwise. When at is 16, value is ignored and bytes 2 and 3 are fixed at 0x01 and 0x01; for
     * any other at, byte 2 is 0x05 and byte 3 is the low byte of value.
     */
    public static Packet buildGoalCommand(int at, int value, boolean support3) {
        byte[] payload = new byte[4];
        if (support3) {
            payload[0] = (byte) (at >> 8 & 0xff);
            payload[1] = (byte) (at & 0xff);
        }
        if (at == 16) {
            payload[2] = (byte) 0x01;
            payload[3] = (byte) 0x01;
        } else {
            payload[2] = (byte) 0x05;
            payload[3] = (byte) value;
        }

        return new Packet((byte) 5, (byte) 35, payload);
    }

    public static Packet buildBodyParamsCommand(boolean male, int height, float weight, float goal) {
        // values are sent in steps of 0.5
        int weightValue = (int) (weight * 10) / 5;
        int goalValue = (int) (goal * 10) / 5;

        byte XU;
        if (male)
            XU = (byte) 0b10000000;
        else
            XU = 0;
        // The male flag takes bit 7, so height has to fit in 0 to 127 to stay apart from it.
        byte param1 = (byte) (XU | height);
        // Weight's higher bits fill param2 and its lowest bit moves to bit 7 of param3. Goal's
        // bits above the low three fill the low bits of param3, and its low three bits fill the
        // top of param4. With weight 141 and goal 130 the bytes are 0x46, 0x90 and 0x40.
        byte param2 = (byte) (weightValue >> 1);
        byte param3 = (byte) (weightValue << 7 | goalValue >> 3);
        byte param4 = (byte) (goalValue << 5);

        byte[] payload = new byte[]{param1, param2, param3, param4};
        return new Packet((byte) 2, (byte) 5, payload);
    }

    /**
     * Payload is always 32 bytes. When FcClient.connectDisabled is set, bytes 0 to 28 become 0xff
     * and the name is not read. Otherwise the name's default-charset bytes are copied up to 28,
     * with zeros after them, and name must then be non-null. The flag picks second packet byte 17
     * or 19.
     */
    public static Packet buildDeviceNameCommand(boolean isGetCommand, String name) {
        byte[] payload = new byte[32];
        if (FcClient.connectDisabled) {
            Arrays.fill(payload, 0, 29, (byte) 0xff);
        } else {
            byte[] bytes = name.getBytes();
            System.arraycopy(bytes, 0, payload, 0, Math.min(bytes.length, 28));
        }
        return new Packet((byte) 3, isGetCommand ? (byte) 17 : (byte) 19, payload);
    }

    /**
     * Uses the same bit layout as encodeTimestamp but takes explicit fields: a full year with 2000
     * subtracted and a zero-based month that has 1 added, matching Calendar.MONTH. Each field has
     * to be in range, because larger values spill into the neighbouring fields before the byte
     * casts.
     */
    public static byte[] encodeDateTimeBytes(int year, int month, int dayOfMonth, int hourOfDay, int minute, int second) {
        int mask0 = 0xFF;
        int param1 = ((year - 2000) << 2 & mask0) |
                ((month + 1) >> 2 & 0xFF);
        int param2 = ((month + 1) << 6) |
                (dayOfMonth << 1) |
                ((hourOfDay >> 4));
        int param3 = (hourOfDay << 4) |
                (minute >> 2);
        int param4 = (minute << 6) |
                second;
        byte[] bytes = new byte[4];
        bytes[0] = (byte) param1;
        bytes[1] = (byte) param2;
        bytes[2] = (byte) param3;
        bytes[3] = (byte) param4;

        return bytes;
    }

    /**
     * Packs six fields into 32 bits, high to low: a 6-bit year offset from 2000, a 4-bit month
     * from 1 to 12, 5-bit day, 5-bit hour, 6-bit minute and 6-bit second. Fields come from a
     * default-time-zone Calendar. For example, year offset 23, month 7, day 15, hour 10, minute 30
     * and second 45 give bytes 0x5D, 0xDE, 0xA7 and 0xAD. Years from 2064 onward don't fit in six
     * bits.
     */
    public static byte[] encodeTimestamp(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        int year = calendar.get(Calendar.YEAR) - 2000;
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        int mask0 = 0xFF;
        // Month straddles bytes 0 and 1: its top two bits go to the low bits of param1 and its low
        // two bits to the top of param2. Hour straddles param2 and param3 in the same way, and
        // minute straddles param3 and param4.
        int param1 = (year << 2 & mask0) |
                (month1 >> 2 & 0xFF);
        int param2 = (month1 << 6) |
                (day << 1) |
                (hour >> 4);
        int param3 = (hour << 4) |
                (min >> 2);
        int param4 = (min << 6) |
                sec;
        byte[] bytes = new byte[4];
        bytes[0] = (byte) param1;
        bytes[1] = (byte) param2;
        bytes[2] = (byte) param3;
        bytes[3] = (byte) param4;

        return bytes;
    }

    /**
     * Reverses encodeTimestamp on the four bytes at start and returns epoch milliseconds. It only
     * sets year through millisecond, so the time zone and leniency come from the caller's
     * calendar, and one calendar can be reused across calls. The bytes 0x5D, 0xDE, 0xA7 and 0xAD
     * read back as year 2023, month 7, day 15 and 10:30:45. A month field of 0 becomes MONTH -1,
     * which a lenient calendar rolls into December of the year before.
     */
    public static long decodeTimestamp(byte[] data, int start, GregorianCalendar calendar) {
        int param1 = (int) data[start] & 0xff;
        int param2 = (int) data[start + 1] & 0xff;
        int param3 = (int) data[start + 2] & 0xff;
        int param4 = (int) data[start + 3] & 0xff;

        int yearOffset = (param1 & 0xFC) >> 2;
        int year = yearOffset + 2000;

        calendar.set(Calendar.YEAR, year);

        int month = (param1 & 0b00000011) << 2 | (param2 & 0b11000000) >> 6;
        calendar.set(Calendar.MONTH, month - 1);

        int day = (param2 & 0b00111110) >> 1;
        calendar.set(Calendar.DAY_OF_MONTH, day);

        int hour = ((param2 & 0b00000001) << 4) | ((param3 & 0b11110000) >> 4);
        calendar.set(Calendar.HOUR_OF_DAY, hour);

        int minute = (param3 & 0b00001111) << 2 | (param4 & 0b11000000) >> 6;
        calendar.set(Calendar.MINUTE, minute);

        int second = param4 & 0b00111111;
        calendar.set(Calendar.SECOND, second);

        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }


    /**
     * Layout is a length byte holding the count of bytes that follow, four packed bytes, a
     * flag-and-m() byte, and up to 32 title bytes. f(), h() and k() sit where decodeAlarm reads
     * day, hour and minute, and i() takes bits 5 to 3, which decodeAlarm reads as week.
     */
    public static byte[] encodeAlarm(FcAlarm alarm) {
        int year = alarm.n();
        int month = alarm.l();
        // Only when n() is above 2000 is it treated as a full year with a zero-based l(): the year
        // is reduced to its offset and the month shifted to one-based. Values of 2000 or less go
        // out unchanged, so n() of exactly 2000 also skips the month shift.
        if (year > 2000) {
            month = month + 1;
            year = year - 2000;
        }
        byte[] titleBytes = null;
        int titleLength = 0;
        if (alarm.j() != null && alarm.j().length() > 0) {
            titleBytes = alarm.j().getBytes();
            titleLength = Math.min(titleBytes.length, 32);
        }

        int payloadSize = 6 + titleLength;

        byte[] payload = new byte[payloadSize];
        // The length excludes itself, so a 32-byte title gives 37, and decodeAlarms uses this byte
        // to split the items.
        payload[0] = (byte) (payloadSize - 1);
        payload[1] = (byte) (year << 2 | month >> 2);
        payload[2] = (byte) (month << 6 | alarm.f() << 1 | alarm.h() >> 4);
        payload[3] = (byte) (alarm.h() << 4 | alarm.k() >> 2);
        payload[4] = (byte) (alarm.k() << 6 | alarm.i() << 3);

        int enableId = (alarm.o() ? 1 : 0);
        // Bit 7 carries the o() flag and the low seven bits carry m(), so m() has to stay below
        // 128.
        int param5 = (enableId << 7) | alarm.m();
        payload[5] = (byte) (param5);

        if (titleBytes != null && titleLength > 0) {
            System.arraycopy(titleBytes, 0, payload, 6, titleLength);
        }
        return payload;
    }

    /**
     * Takes one item with its length byte already removed, which is why the title starts at offset
     * 5 here and at offset 6 in encodeAlarm. It restores a full year and a zero-based month, the
     * form that encodeAlarm converts back. The title uses the default charset and stays null when
     * no bytes follow the fixed part.
     */
    public static FcAlarm decodeAlarm(byte[] data) {
        int param1 = data[0] & 0xff;
        int param2 = data[1] & 0xff;
        int param3 = data[2] & 0xff;
        int param4 = data[3] & 0xff;
        int param5 = data[4] & 0xff;

        int year = (param1 >> 2) & 0x3f;
        int month = ((param1 << 2) & 0xf | (param2 >> 6) & 0x3);
        int day = (param2 >> 1) & 0x1f;
        int hour = ((param2 << 4) & 0x10 | (param3 >> 4) & 0xf);
        int minute = ((param3 << 2) & 0x3f | (param4 >> 6) & 0x3);
        int week = (param4 >> 3) & 0x7;
        int enabledId = (param5 >> 7) & 0x1;
        int id = param5 & 0x7f;

        String title = null;
        if (data.length > 5) {
            title = new String(data, 5, data.length - 5);
        }

        FcAlarm temp = new FcAlarm(week);

        temp.s(enabledId == 1);
        temp.B(id);
        temp.C(year + 2000);
        temp.A(month - 1);
        temp.p(day);
        temp.v(hour);
        temp.z(minute);

        temp.y(title);
        return temp;
    }

    /**
     * Same layout as encodeAlarm, with E() added as one extra byte right after the length byte, so
     * every later field and the title move one position on and the fixed part is 7 bytes.
     */
    public static byte[] encodeSchedule(FcSchedule schedule) {
        int year = schedule.n();
        int month = schedule.l();
        if (year > 2000) {
            month = month + 1;
            year = year - 2000;
        }
        byte[] titleBytes = null;
        int titleLength = 0;
        if (schedule.j() != null && schedule.j().length() > 0) {
            titleBytes = schedule.j().getBytes();
            titleLength = Math.min(titleBytes.length, 32);
        }

        int payloadSize = 7 + titleLength;

        byte[] payload = new byte[payloadSize];
        payload[0] = (byte) (payloadSize - 1);
        payload[1] = (byte) schedule.E();
        payload[2] = (byte) (year << 2 | month >> 2);
        payload[3] = (byte) (month << 6 | schedule.f() << 1 | schedule.h() >> 4);
        payload[4] = (byte) (schedule.h() << 4 | schedule.k() >> 2);
        payload[5] = (byte) (schedule.k() << 6 | schedule.i() << 3);

        int enableId = (schedule.o() ? 1 : 0);
        int param6 = (enableId << 7) | schedule.m();
        payload[6] = (byte) (param6);

        if (titleBytes != null && titleLength > 0) {
            System.arraycopy(titleBytes, 0, payload, 7, titleLength);
        }
        return payload;
    }

    /**
     * param0 is the E() byte written by encodeSchedule, and the packed fields are read from
     * offsets 1 to 5. The title therefore starts at offset 6, and decodeSchedules requires items
     * of at least 6 bytes.
     */
    public static FcSchedule decodeSchedule(byte[] data) {
        int param0 = data[0] & 0xff;
        int param1 = data[1] & 0xff;
        int param2 = data[2] & 0xff;
        int param3 = data[3] & 0xff;
        int param4 = data[4] & 0xff;
        int param5 = data[5] & 0xff;

        int year = (param1 >> 2) & 0x3f;
        int month = ((param1 << 2) & 0xf | (param2 >> 6) & 0x3);
        int day = (param2 >> 1) & 0x1f;
        int hour = ((param2 << 4) & 0x10 | (param3 >> 4) & 0xf);
        int minute = ((param3 << 2) & 0x3f | (param4 >> 6) & 0x3);
        int week = (param4 >> 3) & 0x7;
        int enabledId = (param5 >> 7) & 0x1;
        int id = param5 & 0x7f;

        String title = null;
        if (data.length > 6) {
            title = new String(data, 6, data.length - 6);
        }

        FcSchedule temp = new FcSchedule(week);
        temp.F(param0);
        temp.s(enabledId == 1);
        temp.B(id);
        temp.C(year + 2000);
        temp.A(month - 1);
        temp.p(day);
        temp.v(hour);
        temp.z(minute);

        temp.y(title);
        return temp;
    }

    /**
     * Fixed part is 17 bytes, or 20 with support3: four single bytes, the four-byte timestamp of
     * v(), o(), h() as two big-endian bytes, five single bytes, then e(), k() and j() only under
     * support3, and finally a title length byte. decodeHabits reads back the same order.
     */
    public static byte[] encodeHabit(FcHabit schedule, boolean support3) {
        byte[] titleBytes = null;
        Logger.debug(schedule.toString());

        if (!TextUtils.isEmpty(schedule.m())) {
            titleBytes = schedule.m().getBytes();
        }
        int titleLength = 0;
        // the title is only sent when z() is 0
        if (schedule.z() == 0) {
            if (titleBytes != null) {
                titleLength = Math.min(32, titleBytes.length);
            }
        }
        int payloadSize = support3 ? 20 + titleLength : 17 + titleLength;

        byte[] payload = new byte[payloadSize];
        int index = 0;

        payload[index++] = (byte) schedule.i();
        payload[index++] = (byte) schedule.s();

        payload[index++] = (byte) schedule.f();
        payload[index++] = (byte) schedule.p();

        {
            long begin = schedule.v().getTime();
            byte[] times = encodeTimestamp(begin);
            payload[index++] = times[0];
            payload[index++] = times[1];
            payload[index++] = times[2];
            payload[index++] = times[3];
        }

        payload[index++] = (byte) schedule.o();

        {
            int target = schedule.h();
            payload[index++] = (byte) ((target >> 8) & 0xFF);
            payload[index++] = (byte) ((target) & 0xFF);
        }

        payload[index++] = (byte) schedule.x();
        payload[index++] = (byte) schedule.n();
        payload[index++] = (byte) schedule.l();
        payload[index++] = (byte) schedule.y();
        payload[index++] = (byte) schedule.z();

        if (support3) {
            payload[index++] = (byte) schedule.e();

            payload[index++] = (byte) schedule.k();

            payload[index++] = (byte) schedule.j();
        }

        {
            payload[index++] = (byte) titleLength;              //titleLength
            if (titleLength > 0) {
                System.arraycopy(titleBytes, 0, payload, index, titleLength);
            }
        }

        return payload;
    }

    /**
     * Uses a different layout from decodeTimestamp. Byte 0 holds a six-bit year offset in bits 6
     * to 1 and the month's high bit in bit 0; byte 1 holds the month's low three bits on top and
     * the day in its low five bits. Bytes 2 and 3 are a big-endian minute of the day, so 615
     * decodes as 10:15. Bit 7 of byte 0 is ignored, and seconds are always 0.
     */
    public static long decodeDateMinutes(byte[] data, int start, GregorianCalendar calendar) {
        int param2 = (int) data[start + 0] & 0xff;
        int param3 = (int) data[start + 1] & 0xff;
        int minuteOfDay = (int) (data[start + 2] & 0xff) << 8 | data[start + 3] & 0xff;

        int year = ((param2 & 0x7e) >> 1) + 2000;
        calendar.set(Calendar.YEAR, year);

        int month = ((param2 & 1) << 3 | (param3 >> 5) & 0b111) - 1;//0~11
        calendar.set(Calendar.MONTH, month);

        int day = param3 & 0b11111;
        calendar.set(Calendar.DAY_OF_MONTH, day);

        int hour = minuteOfDay / 60;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        int minute = minuteOfDay % 60;
        calendar.set(Calendar.MINUTE, minute);

        calendar.set(Calendar.SECOND, 0);

        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * A record spans 12 bytes from start: one leading byte, a four-byte date read by
     * decodeDateMinutes at start + 1, two three-byte integers at start + 5 and start + 8, and a
     * final byte at start + 11.
     */
    public static DailyRecord decodeDailyRecord(byte[] data, int start, GregorianCalendar calendar) {
        long date = decodeDateMinutes(data, start + 1, calendar);
        return new DailyRecord(date, data[start] & 0xff, ByteUtils.readInt(data, start + 5, 3, true),
                ByteUtils.readInt(data, start + 8, 3, true), data[start + 11] & 0xff);
    }

    /**
     * Items from encodeAlarm, each already prefixed with its own length, are joined back to back
     * in list order. A null or empty list sends packet bytes 2 and 2 with a null payload.
     */
    public static Packet encodeAlarms(List<FcAlarm> alarmList) {
        byte[] data = null;
        if (alarmList != null && !alarmList.isEmpty()) {
            List<byte[]> packetList = new ArrayList<>(alarmList.size());
            int totalSize = 0;
            for (FcAlarm alarm : alarmList) {
                alarm.b();
                byte[] item = encodeAlarm(alarm);

                packetList.add(item);

                totalSize += item.length;
            }

            data = new byte[totalSize];
            int index = 0;
            for (byte[] item : packetList) {
                System.arraycopy(item, 0, data, index, item.length);
                index = index + item.length;
            }
        }
        // decodeAlarms reverses this layout by reading each length byte in turn.
        return new Packet((byte) 2, (byte) 2, data);
    }

    /**
     * Works the same way as encodeAlarms, but uses encodeSchedule items and second packet byte
     * 106.
     */
    public static Packet encodeSchedules(List<FcSchedule> alarmList) {
        byte[] data = null;
        if (alarmList != null && !alarmList.isEmpty()) {
            List<byte[]> packetList = new ArrayList<>(alarmList.size());
            int totalSize = 0;
            for (FcSchedule alarm : alarmList) {
                alarm.b();
                byte[] item = encodeSchedule(alarm);

                packetList.add(item);

                totalSize += item.length;
            }

            data = new byte[totalSize];
            int index = 0;
            for (byte[] item : packetList) {
                System.arraycopy(item, 0, data, index, item.length);
                index = index + item.length;
            }
        }
        return new Packet((byte) 2, (byte) 106, data);
    }

    /**
     * Splits valid contacts into chunks of at most 277 bytes. Byte 0 of each chunk is left for the
     * total contact count, and each entry is an id byte, a number length, up to 20 number bytes, a
     * name length and up to 32 name bytes, so 55 bytes at most. Contacts with an empty name or
     * number are logged and skipped and get no id, so ids run 0, 1, 2 and so on over the valid
     * ones only.
     */
    public static List<Packet> encodeContacts(List<Contact> contractList) {
        List<byte[]> dataList = new ArrayList<>(2);

        int payloadSize = 277;
        byte[] temp = new byte[payloadSize];
        int index = 1;
        byte id = 0;
        if (contractList != null) {
            for (int i = 0; i < contractList.size(); i++) {
                Contact contactTemp = contractList.get(i);

                if (!TextUtils.isEmpty(contactTemp.getName()) && !TextUtils.isEmpty(contactTemp.getNumber())) {
                    byte[] numberBytes = contactTemp.getNumber().getBytes();
                    int numberLength = Math.min(numberBytes.length, 20);

                    byte[] nameBytes = contactTemp.getName().getBytes();
                    int nameLength = Math.min(nameBytes.length, 32);

                    //size
                    if (index + 1 + 1 + 1 + nameLength + numberLength >= payloadSize) {
                        byte[] ditem = new byte[index];
                        System.arraycopy(temp, 0, ditem, 0, index);
                        dataList.add(ditem);
                        index = 1;
                    }

                    temp[index++] = id++;// id

                    temp[index++] = (byte) numberLength;              //number length
                    System.arraycopy(numberBytes, 0, temp, index, numberLength);
                    index += numberLength;

                    temp[index++] = (byte) nameLength;              //name length
                    System.arraycopy(nameBytes, 0, temp, index, nameLength);
                    index += nameLength;
                } else {
                    Logger.warn("WristbandContacts format error, name=%s ,number =%s", contactTemp.getName(), contactTemp.getNumber());
                }

                // The last chunk is flushed on the final iteration even when that contact was
                // invalid, so a list made only of invalid contacts still yields one chunk holding
                // just the count byte.
                if (i == contractList.size() - 1) {
                    byte[] ditem = new byte[index];
                    System.arraycopy(temp, 0, ditem, 0, index);
                    dataList.add(ditem);
                }
            }
        }
        //no contacts
        List<Packet> n = new ArrayList<>(2);
        // A null or empty list sends a single packet whose one-byte payload is zero.
        if (dataList.size() <= 0) {
            Packet packet = new Packet((byte) 2, (byte) 84, new byte[1]);
            n.add(packet);
            return n;
        }

        // every chunk starts with the total number of contacts
        for (byte[] item : dataList) {
            // After the loop, id equals the number of valid contacts, and it is written into byte
            // 0 of every chunk. As a byte, it wraps past 127.
            item[0] = id;
            Packet packet = new Packet((byte) 2, (byte) 84, item);
            n.add(packet);
        }

        return n;
    }

    /**
     * Splits encoded habits into chunks of at most 387 bytes, and temp[0] holds the total habit
     * count. Since only index is reset after a flush and temp[0] is never overwritten, each chunk
     * copied from temp begins with that same total.
     */
    public static List<Packet> encodeHabits(List<FcHabit> habits, boolean support3) {
        //init and head
        byte[] temp = new byte[387];
        int index = 1;
        List<byte[]> dataList = new ArrayList<>();

        //body
        int size = habits == null ? 0 : habits.size();
        temp[0] = (byte) size;
        if (habits != null) {
            for (int i = 0; i < habits.size(); i++) {
                FcHabit habit = habits.get(i);

                byte[] item = encodeHabit(habit, support3);
                // One item is at most 20 + 32 = 52 bytes, so a fresh chunk always has room for the
                // item that caused the flush.
                if (index + item.length >= temp.length) {
                    byte[] ditem = new byte[index];
                    System.arraycopy(temp, 0, ditem, 0, index);
                    dataList.add(ditem);
                    index = 1;
                }

                System.arraycopy(item, 0, temp, index, item.length);
                index = index + item.length;

                if (i == habits.size() - 1) {
                    byte[] ditem = new byte[index];
                    System.arraycopy(temp, 0, ditem, 0, index);
                    dataList.add(ditem);
                }
            }
        }

        List<Packet> n = new ArrayList<>();

        // A null or empty list sends one packet with a single zero byte, using second packet byte
        // 0xA2.
        if (dataList.size() <= 0) {
            Packet packet = new Packet((byte) 2, (byte) 0xA2, new byte[1]);
            n.add(packet);
            return n;
        }

        for (byte[] item : dataList) {
            Packet packet = new Packet((byte) 2, (byte) 0xA2, item);
            n.add(packet);
        }
        return n;
    }

    /**
     * Walks length-prefixed items as written by encodeAlarms and returns an empty list for a null
     * or empty payload. For example, [5, five bytes, 7, seven bytes] gives two alarms.
     */
    public static List<FcAlarm> decodeAlarms(Packet packet) {
        List<FcAlarm> alarms = new ArrayList<>(5);
        byte[] data = packet.getPayload();
        if (data == null || data.length <= 0) {
            return alarms;
        }
        int start = 0;

        while (start < data.length) {
            // The length byte is read signed, so a value above 127 comes out negative and is
            // rejected by the check below.
            int len = data[start++];
            // Items shorter than the five packed bytes, or a length that runs past the payload,
            // make the whole decode throw FcFormatException, and alarms decoded before that point
            // are lost.
            if (len < 5 || start + len > data.length) {
                throw new FcFormatException(packet);
            }

            byte[] lastBytes = new byte[len];
            System.arraycopy(data, start, lastBytes, 0, len);
            start = start + len;
            FcAlarm alarm = decodeAlarm(lastBytes);
            alarms.add(alarm);
        }
        return alarms;
    }

    /**
     * Follows decodeAlarms but requires at least 6 bytes per item, because decodeSchedule reads
     * offsets 0 to 5 before the title.
     */
    public static List<FcSchedule> decodeSchedules(Packet packet) {
        List<FcSchedule> n = new ArrayList<>(10);

        byte[] data = packet.getPayload();
        if (data == null || data.length <= 0) {
            return n;
        }

        int start = 0;
        int len;
        byte[] itemData;
        while (start < data.length) {
            len = data[start++];
            if (len < 6 || start + len > data.length) {
                throw new FcFormatException(packet);
            }
            itemData = new byte[len];
            System.arraycopy(data, start, itemData, 0, len);
            start = start + len;

            FcSchedule item = decodeSchedule(itemData);
            n.add(item);
        }

        return n;
    }

    /**
     * Returns null rather than an empty list for a null or empty payload. Byte 0, the count
     * written by encodeHabits, is skipped, and records are read from offset 1 until one no longer
     * fits.
     */
    public static List<FcHabit> decodeHabits(Packet packet, boolean support3) {
        byte[] data = packet.getPayload();
        if (data == null || data.length < 1) {
            return null;
        }

        List<FcHabit> n = new ArrayList<>();

        // One calendar is shared by all records. This is fine because decodeTimestamp sets every
        // field from year to millisecond on each call.
        GregorianCalendar calendar = new GregorianCalendar();

        int index = 1;
        // fixed part of a record including the title length byte
        int headerLen = support3 ? 20 : 17;
        while (true) {
            // lastIndex points at the title length byte that ends the fixed part. With support3
            // off, the first record's length byte is at 1 + 17 - 1 = 17, and a four-byte title
            // makes the next record start at 22.
            int lastIndex = index + headerLen - 1;
            if (data.length <= lastIndex) {
                break;
            }
            int titleLength = data[lastIndex] & 0xFF;

            // A record whose title is cut short ends the loop quietly, dropping it and any later
            // bytes without an error.
            if (data.length < index + headerLen + titleLength) {
                break;
            }

            int id = data[index++] & 0xFF;
            int id2 = data[index++] & 0xFF;

            int time = data[index++] & 0xFF;
            int time2 = data[index++] & 0xFF;

            long date = decodeTimestamp(data, index, calendar);
            index += 4;

            int duration = data[index++] & 0xFF;

            int target = (int) ((data[index++] & 0xFF) << 8 | data[index++] & 0xFF);
            int isRemind = data[index++] & 0xFF;
            int reminderTime1 = data[index++] & 0xFF;
            int reminderTime2 = data[index++] & 0xFF;
            int disableTarget = data[index++] & 0xFF;
            int mode = data[index++] & 0xFF;

            int gif = 0;
            int background = 0;
            int foreground = 0;
            if (support3) {
                gif = data[index++] & 0xFF;
                background = data[index++] & 0xFF;
                foreground = data[index++] & 0xFF;
            }

            FcHabit habit = new FcHabit(id);
            habit.K(id2);
            habit.B(time);
            habit.J(time2);
            habit.L(new Date(date));
            habit.I(duration);

            habit.C(target);
            habit.M(isRemind);
            habit.H(reminderTime1);
            habit.F(reminderTime2);
            habit.N(disableTarget);
            habit.O(mode);

            if (support3) {
                habit.A(gif);
                habit.E(background);
                habit.D(foreground);
            }

            // skip the title length byte
            index++;
            if (titleLength > 0) {
                byte[] titleBytes = new byte[titleLength];
                System.arraycopy(data, index, titleBytes, 0, titleLength);
                index += titleLength;

                String title = new String(titleBytes);
                habit.G(title);
            }

            n.add(habit);
        }

        return n;
    }

    /**
     * Needs at least 16 bytes: three four-byte integers read by ByteUtils.readInt at offsets 0, 4
     * and 8, then a packed timestamp at 12. This mirrors the layout written by
     * buildVersionInfoCommand.
     */
    public static VersionInfo parseVersionInfo(Packet packet) {
        byte[] data = packet.getPayload();
        if (data == null || data.length < 16) {
            throw new FcFormatException(packet);
        }

        int month = ByteUtils.readInt(data, 0, 4, true);
        int day = ByteUtils.readInt(data, 4, 4, true);
        int week = ByteUtils.readInt(data, 8, 4, true);

        GregorianCalendar calendar = new GregorianCalendar();
        long date = decodeTimestamp(data, 12, calendar);

        VersionInfo info = new VersionInfo(month, day, week, date);
        return info;
    }

    /**
     * Writes the same 16-byte layout that parseVersionInfo reads, and sends it with packet bytes 2
     * and 6.
     */
    public static Packet buildVersionInfoCommand(VersionInfo info) {
        byte[] month = ByteUtils.toBytes(info.getMonth(), true);
        byte[] day = ByteUtils.toBytes(info.getDay(), true);
        byte[] week = ByteUtils.toBytes(info.getWeek(), true);
        byte[] date = encodeTimestamp(info.getDate());

        byte[] payload = new byte[16];
        System.arraycopy(month, 0, payload, 0, 4);
        System.arraycopy(day, 0, payload, 4, 4);
        System.arraycopy(week, 0, payload, 8, 4);
        System.arraycopy(date, 0, payload, 12, 4);
        return new Packet((byte) 2, (byte) 6, payload);
    }

    /**
     * Returns the first payload byte as it is, signed, and throws when the payload is empty.
     */
    public static byte parseStatusByte(Packet packet) {
        byte[] data = packet.getPayload();
        if (data == null || data.length < 1) {
            throw new FcFormatException(packet);
        }
        return data[0];
    }

    /**
     * Needs an 11-byte header: width at 0, height at 2, the space size and selected index at 4 to
     * 7, the shape id at 8, and the version as bytes 9 and 10 joined with a dot. When feature 284
     * is present, element records follow from a count at byte 11, and feature 285 adds position
     * lists to each record.
     */
    public static DialConfig parseDial(Packet packet, FcShape shape, FeatureSet featureSet) {
        byte[] data = packet.getPayload();
        if (data == null || data.length < 11) {
            throw new FcFormatException(packet);
        }
        boolean wideFormat = featureSet.hasFeature(286);
        boolean hasElements = featureSet.hasFeature(284);
        boolean hasPositions = featureSet.hasFeature(285);
        FeatureSet.ChipType chipType = featureSet.getChipType();
        // 3-byte space sizes are used by this chip or when the feature is present
        boolean threeByteSize = wideFormat || chipType == FeatureSet.ChipType.IC_6621;

        int width = ByteUtils.readInt(data, 0, 2, true);
        int height = ByteUtils.readInt(data, 2, 2, true);
        int spaceSize;
        int selectedIndex;
        int dialNumber;
        if (!threeByteSize) {
            spaceSize = ByteUtils.readInt(data, 4, 2, true);
            selectedIndex = ByteUtils.readInt(data, 6, 2, true);
        } else {
            // In the three-byte form, byte 6 is the high byte ahead of bytes 4 and 5, so bytes
            // 0x12, 0x34 and 0x01 at offsets 4 to 6 give 0x011234, which is 70196. The selected
            // index then shrinks to the single byte 7.
            spaceSize = (data[6] & 0xff) << 16 | (data[4] & 0xff) << 8 | data[5] & 0xff;
            selectedIndex = data[7] & 0xff;
        }
        // Without element records, the header's index field is the dial number itself and the
        // selected index becomes 0. With them, the dial number is taken from the element at the
        // selected position and stays 0 if none matches.
        if (!hasElements) {
            dialNumber = selectedIndex;
            selectedIndex = 0;
        } else {
            dialNumber = 0;
        }

        int shapeId = data[8] & 0xff;
        String version = (data[9] & 0xff) + "." + (data[10] & 0xff);

        List<DialElement> elements;
        if (hasElements && data.length > 11) {
            int count = data[11] & 0xff;
            elements = new ArrayList<>(count);
            int index = 12;
            int position = 0;
            int customCount = 0;
            while (position < count) {
                try {
                    byte dialType = data[index];
                    int elementSpace;
                    int elementNumber;
                    if (!threeByteSize) {
                        elementSpace = ByteUtils.readInt(data, index + 1, 2, true);
                        elementNumber = ByteUtils.readInt(data, index + 3, 2, true);
                    } else {
                        // An element has the same two forms as the header: a two-byte space and a
                        // two-byte number, or a three-byte space with its third byte as the high
                        // byte and a one-byte number. Either way it takes 5 bytes.
                        elementSpace = (data[index + 3] & 0xff) << 16 | (data[index + 1] & 0xff) << 8 | data[index + 2] & 0xff;
                        elementNumber = data[index + 4] & 0xff;
                    }
                    index += 5;
                    if (selectedIndex == position) {
                        dialNumber = elementNumber;
                    }

                    // non-zero entries get 0xA1, then 0xA5..0xAB for the 2nd to 8th one
                    byte binType = 0;
                    // Only non-zero types are counted. The first gets 0xA1, the second to eighth
                    // get customCount + 163, so 2 gives 0xA5 and 8 gives 0xAB, and a ninth or
                    // later keeps 0.
                    if (dialType != 0) {
                        customCount++;
                        if (customCount == 1) {
                            binType = (byte) 0xA1;
                        } else if (customCount >= 2 && customCount <= 8) {
                            binType = (byte) (customCount + 163);
                        }
                    }

                    // The byte after the first five is a size in units of 32, so 10 means 320.
                    // With positions, index moves past it and the count byte together; without
                    // them, it moves past only this byte.
                    int maxSize = (data[index] & 0xff) * 32;
                    List<DialPosition> positions = null;
                    if (hasPositions) {
                        int positionCount = data[index + 1] & 0xff;
                        index += 2;
                        if (positionCount > 0) {
                            positions = new ArrayList<>(positionCount);
                            for (int i = 0; i < positionCount; i++) {
                                // Each position takes 7 bytes: a full byte, a byte masked to seven
                                // bits, and a five-byte value split into four 10-bit fields, taken
                                // from bits 39 to 30 down to bits 9 to 0.
                                long packed = ByteUtils.readLong(data, index + 2, 5, true);
                                positions.add(new DialPosition(data[index] & 0xff, data[index + 1] & 0x7f,
                                        (int) (packed >> 30) & 0x3ff, (int) (packed >> 20) & 0x3ff,
                                        (int) (packed >> 10) & 0x3ff, (int) packed & 0x3ff));
                                index += 7;
                            }
                        }
                    } else {
                        index += 1;
                    }
                    elements.add(new DialElement(dialType, elementSpace, elementNumber, positions, binType, maxSize));
                    position++;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } else {
            elements = null;
        }
        // A caller-supplied shape wins; otherwise FcShape.f.b is given the shape id read from byte
        // 8.
        FcShape dialShape = shape == null ? FcShape.f.b(shapeId) : shape;
        return new DialConfig(width, height, shapeId, dialShape, version, elements, spaceSize, dialNumber, selectedIndex);
    }

    /**
     * The first four bytes are always present. Feature 10 adds two two-byte values divided by 100,
     * so a raw 75 becomes 0.75, and feature 13 adds one more byte after them. The offset only
     * moves past fields whose feature is set, and a payload too short for an advertised field
     * throws FcFormatException.
     */
    public static PersonalInfo parseDeviceInfo(Packet packet, FeatureSet featureSet) {
        byte[] data = packet.getPayload();
        if (data == null || data.length < 4) {
            throw new FcFormatException(packet);
        }

        int gender = data[0] & 0xFF;
        int age = data[1] & 0xFF;
        int height = data[2] & 0xFF;
        int weight = data[3] & 0xFF;
        int offset = 4;
        float stepLength = 0;
        float strideLength = 0;

        if (featureSet.hasFeature(10)) {
            if (data.length < offset + 4) {
                throw new FcFormatException(packet);
            }
            stepLength = ByteUtils.readShort(data, offset, 2, true) / 100f;
            strideLength = ByteUtils.readShort(data, offset + 2, 2, true) / 100f;
            offset = offset + 4;
        }
        int riskRegion = 0;
        if (featureSet.hasFeature(13)) {
            if (data.length < offset + 1) {
                throw new FcFormatException(packet);
            }
            riskRegion = data[offset] & 0xFF;
        }

        // The fifth constructor argument is always 0, because no field is read for it.
        PersonalInfo result = new PersonalInfo(gender, age, height, weight, 0, stepLength, strideLength, riskRegion);
        return result;
    }

    /**
     * Layout is zoneOffsetMinute as two big-endian bytes, zoneOffsetHour as one byte, the packed
     * timestamp and then zoneOffset as four bytes from ByteUtils.toBytes, for 11 bytes in total.
     * The timestamp fields follow this phone's default time zone, not the offsets passed in.
     */
    public static Packet buildSetTimeCommand(int timeSeconds, int zoneOffsetMinute, int zoneOffsetHour, int zoneOffset) {
        // Multiplying by 1000L makes the product a long, so second counts past about 2.1 million
        // do not overflow int arithmetic.
        byte[] dataTime = encodeTimestamp(timeSeconds * 1000L);

        //int to byte
        byte[] temp = ByteUtils.toBytes(zoneOffset, true);

        byte[] payload = new byte[11];
        payload[0] = (byte) (zoneOffsetMinute >> 8 & 0xff);
        payload[1] = (byte) (zoneOffsetMinute & 0xff);

        payload[2] = (byte) (zoneOffsetHour);

        payload[3] = dataTime[0];
        payload[4] = dataTime[1];
        payload[5] = dataTime[2];
        payload[6] = dataTime[3];
        payload[7] = temp[0];
        payload[8] = temp[1];
        payload[9] = temp[2];
        payload[10] = temp[3];

        return new Packet((byte) 5, (byte) 69, payload);
    }
}
