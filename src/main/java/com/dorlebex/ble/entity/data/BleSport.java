/*
 * Serializable summary of one workout for a user and band: date fields, sport type, start, end and
 * duration, calories, steps, distance, altitude, pace and heart rates. The full constructor fills
 * everything except id. Step, calories, distance, altitude, pace and the heart rates have getters
 * only, so that constructor is the only way to set them.
 */
package com.dorlebex.ble.entity.data;

public class BleSport implements java.io.Serializable {
    /**
     * A boxed Long that stays null until setId runs, so code must not unbox it before an id is
     * assigned.
     */
    private Long id;
    private String userId;
    private String deviceId;
    private String date;
    private int year;
    private int month;
    private int day;
    private int sportType;
    private int startTime;
    private int endTime;
    private int sportTime;
    private int totalCalorie;
    private int step;
    private float calories;
    private float distance;
    private float altitude;
    private float pace;
    private int avgHeartRate;
    private int maxHeartRate;

    /**
     * Leaves every field at 0 or null; afterwards only the fields with setters can be filled.
     */
    public BleSport() {
    }

    /** A workout summary as the band reports it: times in seconds, mode = sport type. */
    public BleSport(String userId, String deviceId, int step, float calories, float distance, float altitude, float pace,
                    int avgHeartRate, int maxHeartRate, int sportTime, long startTime, long endTime, int year, int month,
                    int day, String date, int sportType) {
        // Many neighbouring parameters share a type, such as the int heart rates and sportTime or
        // the trailing int date parts, so the compiler cannot catch two swapped arguments.
        this.userId = userId;
        this.deviceId = deviceId;
        this.step = step;
        this.calories = calories;
        // The cast truncates toward zero: calories of 123.9 give a totalCalorie of 123, while
        // calories itself stays 123.9.
        this.totalCalorie = (int) calories;
        this.distance = distance;
        this.altitude = altitude;
        this.pace = pace;
        this.avgHeartRate = avgHeartRate;
        this.maxHeartRate = maxHeartRate;
        this.sportTime = sportTime;
        // A long above int range keeps only its low 32 bits, so 4294967396 becomes 100.
        this.startTime = (int) startTime;
        this.endTime = (int) endTime;
        this.year = year;
        this.month = month;
        this.day = day;
        // date is stored beside year, month and day with no check that they agree.
        this.date = date;
        this.sportType = sportType;
    }

    public int getStep() {
        return step;
    }

    public float getCalories() {
        return calories;
    }

    public float getDistance() {
        return distance;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getPace() {
        return pace;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public int getTotalCalorie() {
        return totalCalorie;
    }

    /**
     * Writes totalCalorie only; calories keeps the value from the constructor.
     */
    public void setTotalCalorie(int totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

}
