package com.dorlebex.ble.entity.data;

public class BleSportPoint implements java.io.Serializable {
    /**
     * Boxed, so it is null on a point built by the no-arg constructor until setSportId runs,
     * whereas every primitive field here starts at 0.
     */
    private Long sportId;
    /**
     * Stored as a long with no unit or epoch conversion, so every reader must use the same unit as
     * whatever filled it.
     */
    private long time;
    private int step;
    private float calorie;
    private float distance;
    private float pace;
    private int heartRate;
    private float altitude;
    /**
     * Latitude and longitude are floats, so only about seven significant digits survive; a
     * coordinate such as 113.123456 is held only to roughly 113.12346.
     */
    private float latitude;
    private float longitude;

    public BleSportPoint() {
    }

    public BleSportPoint(Long sportId, long time, int step, float calorie, float distance, float pace, int heartRate, float altitude, float latitude, float longitude) {
        this.sportId = sportId;
        this.time = time;
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.pace = pace;
        this.heartRate = heartRate;
        this.altitude = altitude;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getSportId() {
        return sportId;
    }

    public void setSportId(Long sportId) {
        this.sportId = sportId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

}
