/*
 * Maps one sample row of ht_sport_segment, holding per-sample deltas, heart rate and a position,
 * to a Serializable object for greenDAO. Its sportId holds the key value of a workout row, but no
 * annotation links the two and nothing here loads or checks that workout. Deltas are stored as
 * given and never summed, so any running total is left to the caller.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * One point of a workout track; deltaTimestamp identifies it within the sport.
 */
@Entity(nameInDb = "ht_sport_segment")
public class TrackPoint implements Serializable {

    /**
     * Fixed so stored serialized instances still deserialize after the field list changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted and greenDAO assigns a key.
     */
    @Id
    @Property(nameInDb = "SPORT_SEG_ID")
    private Long sportSegId;
    /**
     * Boxed, so it may be null; nothing here checks that a workout with this key exists.
     */
    @Property(nameInDb = "SPORT_ID")
    private Long sportId;
    /**
     * A long, unlike the int times of the sleep tables; none of the delta fields below is checked
     * for sign or range.
     */
    @Property(nameInDb = "DELTA_TIMESTAMP")
    private long deltaTimestamp;
    @Property(nameInDb = "DELTA_STEP")
    private int deltaStep;
    @Property(nameInDb = "DELTA_CALORIE")
    private float deltaCalorie;
    @Property(nameInDb = "DELTA_DISTANCE")
    private float deltaDistance;
    @Property(nameInDb = "DELTA_PACE")
    private float deltaPace;
    @Property(nameInDb = "HEART_RATE")
    private int heartRate;
    /**
     * Floats keep about seven significant digits, so a longitude near 120 is stored to the nearest
     * multiple of 2^-17 degrees, roughly 0.0000076.
     */
    @Property(nameInDb = "LATITUDE")
    private float latitude;
    @Property(nameInDb = "LONGITUDE")
    private float longitude;
    /**
     * A float here, while SportRecord keeps totalAltitude as an int; nothing converts between
     * them.
     */
    @Property(nameInDb = "ALTITUDE")
    private float altitude;
    /**
     * Timestamps stay 0 unless the full constructor or a setter supplies them.
     */
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    /**
     * Full form for rebuilding a stored row; a null sportSegId makes it new on insert.
     */
    public TrackPoint(Long sportSegId, Long sportId, long deltaTimestamp, int deltaStep, float deltaCalorie, float deltaDistance, float deltaPace, int heartRate, float latitude, float longitude, float altitude, long createTime, long updateTime) {
        this.sportSegId = sportSegId;
        this.sportId = sportId;
        this.deltaTimestamp = deltaTimestamp;
        this.deltaStep = deltaStep;
        this.deltaCalorie = deltaCalorie;
        this.deltaDistance = deltaDistance;
        this.deltaPace = deltaPace;
        this.heartRate = heartRate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Leaves sportSegId null and createTime and updateTime 0, carrying only the sample's own
     * values.
     */
    public TrackPoint(Long sportId, long deltaTimestamp, int deltaStep, float deltaCalorie, float deltaDistance, float deltaPace, int heartRate, float latitude, float longitude, float altitude) {
        this.sportId = sportId;
        this.deltaTimestamp = deltaTimestamp;
        this.deltaStep = deltaStep;
        this.deltaCalorie = deltaCalorie;
        this.deltaDistance = deltaDistance;
        this.deltaPace = deltaPace;
        this.heartRate = heartRate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /**
     * Leaves references null and numbers 0; fields are filled through setters.
     */
    public TrackPoint() {
    }

    public Long getSportSegId() {
        return this.sportSegId;
    }

    public void setSportSegId(Long sportSegId) {
        this.sportSegId = sportSegId;
    }

    public Long getSportId() {
        return this.sportId;
    }

    public void setSportId(Long sportId) {
        this.sportId = sportId;
    }

    public long getDeltaTimestamp() {
        return this.deltaTimestamp;
    }

    public void setDeltaTimestamp(long deltaTimestamp) {
        this.deltaTimestamp = deltaTimestamp;
    }

    public int getDeltaStep() {
        return this.deltaStep;
    }

    public void setDeltaStep(int deltaStep) {
        this.deltaStep = deltaStep;
    }

    public float getDeltaCalorie() {
        return this.deltaCalorie;
    }

    public void setDeltaCalorie(float deltaCalorie) {
        this.deltaCalorie = deltaCalorie;
    }

    public float getDeltaDistance() {
        return this.deltaDistance;
    }

    public void setDeltaDistance(float deltaDistance) {
        this.deltaDistance = deltaDistance;
    }

    public float getDeltaPace() {
        return this.deltaPace;
    }

    public void setDeltaPace(float deltaPace) {
        this.deltaPace = deltaPace;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public float getLatitude() {
        return this.latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return this.longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getAltitude() {
        return this.altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
