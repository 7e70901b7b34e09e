package com.dorlebex.ble.entity.cmd;

public class DeviceCommand implements java.io.Serializable {
    private String userId;
    private String deviceId;
    private String deviceName;
    private String mac;
    private String address;
    private String name;
    private int year;
    private int month;
    private int day;
    private int birthDay;
    private int gender;
    private int sex;
    private int height;
    private int weight;
    private int metricUnit;
    private int tempUnit;
    private int distanceUnit;
    private int weightUnit;
    private int timeFormat;
    private int hand;
    private int preferences;
    private SportGoal goal;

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAddress() {
        return address;
    }

    /** The chosen band's address is also its device id, which the bound-device record and data rows read. */
    public void setAddress(String address) {
        this.address = address;
        this.deviceId = address;
    }

    public String getName() {
        return name;
    }

    /** Likewise the name is the device name the bound-device record keeps. */
    public void setName(String name) {
        this.name = name;
        this.deviceName = name;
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

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getMetricUnit() {
        return metricUnit;
    }

    public void setMetricUnit(int metricUnit) {
        this.metricUnit = metricUnit;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(int distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getHand() {
        return hand;
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    public int getPreferences() {
        return preferences;
    }

    public void setPreferences(int preferences) {
        this.preferences = preferences;
    }

    public SportGoal getGoal() {
        return goal;
    }

    public void setGoal(SportGoal goal) {
        this.goal = goal;
    }

    public int getBirthYear() {
        return year;
    }

    public String getDeviceAddress() {
        return mac;
    }

    public String getDeviceMac() {
        return mac;
    }

    /** Age in whole years from the stored birth date, or the stored age when no birth year is set. */
    public int getAge() {
        if (year <= 0) return 0;
        java.util.Calendar now = java.util.Calendar.getInstance();
        int result = now.get(java.util.Calendar.YEAR) - year;
        int m = now.get(java.util.Calendar.MONTH) + 1;
        if (m < month || (m == month && now.get(java.util.Calendar.DAY_OF_MONTH) < day)) result--;
        return Math.max(result, 0);
    }
}
