/*
 * Holds one minute of the watch health log as a row of ht_health_min through greenDAO. Every
 * measurement is a flat int column. The time of the minute is kept both as hour, min and second
 * and as minOfDay, with date and seq placing the record within a day's log. No method derives one
 * field from another, so whoever fills the record sets each value itself.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * One minute record of the watch health log (parsed from its JSON).
 */
@Entity(nameInDb = "ht_health_min")
public class HealthMinData implements Serializable {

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
     * Stored as given: nothing here enforces order or uniqueness, so two rows with the same date,
     * device and seq can both be saved unless the caller checks first.
     */
    @Property(nameInDb = "SEQ")
    private int seq;
    /**
     * The only boxed value besides id, so it can be null while every other measurement defaults to
     * 0. Code that reads it must handle null before unboxing, or assigning it to an int throws
     * NullPointerException.
     */
    @Property(nameInDb = "MIN_OF_DAY")
    private Integer minOfDay;
    /**
     * hour, min and second are separate ints with no range checks, and they are not kept
     * consistent with minOfDay.
     */
    @Property(nameInDb = "HOUR")
    private int hour;
    @Property(nameInDb = "MIN")
    private int min;
    @Property(nameInDb = "SECOND")
    private int second;
    /**
     * step, calorie and distance hold whole numbers only, and a stored 0 cannot be told apart from
     * a value that was never set.
     */
    @Property(nameInDb = "STEP")
    private int step;
    @Property(nameInDb = "CALORIE")
    private int calorie;
    @Property(nameInDb = "DISTANCE")
    private int distance;
    /**
     * The underscore names avg_bpm, sport_type and state_type carry through to the accessors, for
     * example getAvg_bpm and setSport_type, so callers must use these exact spellings.
     */
    @Property(nameInDb = "AVG_BPM")
    private int avg_bpm;
    /**
     * sbp, dbp, spo2, temperBody and temperDef are stored as raw ints. No scaling happens in this
     * class, so any unit conversion is the caller's job.
     */
    @Property(nameInDb = "SBP")
    private int sbp;
    @Property(nameInDb = "DBP")
    private int dbp;
    @Property(nameInDb = "SPO2")
    private int spo2;
    @Property(nameInDb = "TEMPER_BODY")
    private int temperBody;
    @Property(nameInDb = "TEMPER_DEF")
    private int temperDef;
    @Property(nameInDb = "SPORT_TYPE")
    private int sport_type;
    @Property(nameInDb = "STATE_TYPE")
    private int state_type;

    /**
     * Takes all twenty columns in declaration order. minOfDay is the sixth argument and accepts
     * null, while the ints around it do not.
     */
    public HealthMinData(Long id, String userId, String deviceId, String date, int seq, Integer minOfDay, int hour, int min, int second, int step, int calorie, int distance, int avg_bpm, int sbp, int dbp, int spo2, int temperBody, int temperDef, int sport_type, int state_type) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.seq = seq;
        this.minOfDay = minOfDay;
        this.hour = hour;
        this.min = min;
        this.second = second;
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.avg_bpm = avg_bpm;
        this.sbp = sbp;
        this.dbp = dbp;
        this.spo2 = spo2;
        this.temperBody = temperBody;
        this.temperDef = temperDef;
        this.sport_type = sport_type;
        this.state_type = state_type;
    }

    public HealthMinData() {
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

    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public Integer getMinOfDay() {
        return this.minOfDay;
    }

    public void setMinOfDay(Integer minOfDay) {
        this.minOfDay = minOfDay;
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

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getStep() {
        return this.step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return this.calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return this.distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getAvg_bpm() {
        return this.avg_bpm;
    }

    public void setAvg_bpm(int avg_bpm) {
        this.avg_bpm = avg_bpm;
    }

    public int getSbp() {
        return this.sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return this.dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getSpo2() {
        return this.spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    public int getTemperBody() {
        return this.temperBody;
    }

    public void setTemperBody(int temperBody) {
        this.temperBody = temperBody;
    }

    public int getTemperDef() {
        return this.temperDef;
    }

    public void setTemperDef(int temperDef) {
        this.temperDef = temperDef;
    }

    public int getSport_type() {
        return this.sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getState_type() {
        return this.state_type;
    }

    public void setState_type(int state_type) {
        this.state_type = state_type;
    }
}
