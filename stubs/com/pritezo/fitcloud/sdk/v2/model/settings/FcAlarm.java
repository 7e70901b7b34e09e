// Stands in for the Pritezo FitCloud SDK class com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm (short accessor names as the callers use them).
package com.pritezo.fitcloud.sdk.v2.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class FcAlarm implements Cloneable, Parcelable {
    public static final Creator<FcAlarm> CREATOR = new Creator<FcAlarm>() {
        @Override
        public FcAlarm createFromParcel(Parcel in) {
            return new FcAlarm(in);
        }

        @Override
        public FcAlarm[] newArray(int size) {
            return new FcAlarm[size];
        }
    };

    private int alarmId;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int repeat;
    private boolean enable;
    private String label;

    public FcAlarm(int alarmId) {
        this.alarmId = alarmId;
        reset();
    }

    protected FcAlarm(Parcel in) {
        alarmId = in.readInt();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        repeat = in.readInt();
        enable = in.readInt() != 0;
        label = in.readString();
    }

    /** Clears the time and date fields to "today, 00:00, disabled". */
    public void reset() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = 0;
        minute = 0;
        repeat = 0;
        enable = false;
        label = null;
    }

    /**
     * Prepares the alarm for sending: a one-time alarm whose time has passed is moved to its next
     * occurrence (tomorrow at the same time).
     */
    public void b() {
        if (repeat != 0) return;
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.clear();
        int y = year > 2000 ? year : year + 2000;
        at.set(y, month, day, hour, minute, 0);
        if (at.before(now)) {
            at = (Calendar) now.clone();
            at.set(Calendar.HOUR_OF_DAY, hour);
            at.set(Calendar.MINUTE, minute);
            at.set(Calendar.SECOND, 0);
            if (at.before(now)) at.add(Calendar.DAY_OF_MONTH, 1);
            year = at.get(Calendar.YEAR);
            month = at.get(Calendar.MONTH);
            day = at.get(Calendar.DAY_OF_MONTH);
        }
    }

    public int getAlarmId() { return alarmId; }
    public void setAlarmId(int alarmId) { this.alarmId = alarmId; }
    public int getScheduleId() { return alarmId; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
    public int getRepeat() { return repeat; }
    public void setRepeat(int repeat) { this.repeat = repeat; }
    public boolean getEnable() { return enable; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    // short names used by the callers
    public int i() { return alarmId; }
    public void x(int id) { alarmId = id; }
    public int n() { return year; }
    public void C(int v) { year = v; }
    public int l() { return month; }
    public void A(int v) { month = v; }
    public int f() { return day; }
    public void p(int v) { day = v; }
    public int h() { return hour; }
    public void v(int v) { hour = v; }
    public int k() { return minute; }
    public void z(int v) { minute = v; }
    public int m() { return repeat; }
    public void B(int v) { repeat = v; }
    public boolean o() { return enable; }
    public void s(boolean v) { enable = v; }
    public String j() { return label; }
    public void y(String v) { label = v; }

    @Override
    public FcAlarm clone() {
        try {
            return (FcAlarm) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alarmId);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(repeat);
        dest.writeInt(enable ? 1 : 0);
        dest.writeString(label);
    }
}
