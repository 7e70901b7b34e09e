/*
 * Stores one GNSS batch per row of ht_health_gps through greenDAO. The moment of the batch is kept
 * twice: once as the date text and the long time, and again as separate year, month, day, hour and
 * min ints. The point list itself stays a single JSON string. Each setter changes one field only,
 * so callers that move a batch in time must update all of these together for them to agree.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * One batch of GNSS minutes from the watch; mGnssMinDataList holds the points as JSON.
 */
@Entity(nameInDb = "ht_health_gps")
public class HealthGpsData implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Property(nameInDb = "_id")
    private Long id;
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    @Property(nameInDb = "DATE")
    private String date;
    /**
     * A single long, unlike the split ints below; the class does not tie the two forms together.
     */
    @Property(nameInDb = "TIME")
    private long time;
    @Property(nameInDb = "INDEX")
    private int index;
    /**
     * cmd is text and ctrl an int, both kept from the watch message as given; neither is
     * interpreted here.
     */
    @Property(nameInDb = "CMD")
    private String cmd;
    @Property(nameInDb = "CTRL")
    private int ctrl;
    @Property(nameInDb = "YEAR")
    private int year;
    @Property(nameInDb = "MONTH")
    private int month;
    @Property(nameInDb = "DAY")
    private int day;
    @Property(nameInDb = "HOUR")
    private int hour;
    @Property(nameInDb = "MIN")
    private int min;
    /**
     * freq and num are stored without any check against the JSON list, so num need not match the
     * number of points held in mGnssMinDataList.
     */
    @Property(nameInDb = "FREQ")
    private int freq;
    @Property(nameInDb = "NUM")
    private int num;
    /**
     * Kept as text rather than as a relation, so the points are serialized and parsed outside this
     * class. Its accessors use the MGnss spelling, getMGnssMinDataList and setMGnssMinDataList.
     */
    @Property(nameInDb = "M_GNSS_MIN_DATA_LIST")
    private String mGnssMinDataList;

    /**
     * The sixteen arguments follow field order. The run of adjacent ints from year through num can
     * be swapped without a compile error.
     */
    public HealthGpsData(Long id, String userId, String deviceId, String date, long time, int index, String cmd, int ctrl, int year, int month, int day, int hour, int min, int freq, int num, String mGnssMinDataList) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.time = time;
        this.index = index;
        this.cmd = cmd;
        this.ctrl = ctrl;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.freq = freq;
        this.num = num;
        this.mGnssMinDataList = mGnssMinDataList;
    }

    public HealthGpsData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCmd() {
        return this.cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getCtrl() {
        return this.ctrl;
    }

    public void setCtrl(int ctrl) {
        this.ctrl = ctrl;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return this.hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return this.min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getFreq() {
        return this.freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getMGnssMinDataList() {
        return this.mGnssMinDataList;
    }

    public void setMGnssMinDataList(String mGnssMinDataList) {
        this.mGnssMinDataList = mGnssMinDataList;
    }
}
