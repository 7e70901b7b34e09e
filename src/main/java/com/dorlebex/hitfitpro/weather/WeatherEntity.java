/*
 * Holds one forecast day as WeatherManager builds it; lists of these are stored in preferences as
 * Gson JSON.
 */
package com.dorlebex.hitfitpro.weather;

import java.io.Serializable;

public class WeatherEntity implements Serializable {
    String cityId;
    String city;//当地城市
    /**
     * Parsed from the day's icon code string.
     */
    int weatherCode;//天气编码
    int maxTemp;
    int minTemp;
    /**
     * Integer mean of max and min, so 30 and 25 give 27. Java division truncates toward zero, so
     * -3 and -4 give -3.
     */
    int nowTemp;//当地温度
    /**
     * Parsed after two zeros are appended to the reported text, so 1013 is stored as 101300.
     */
    int press;//当地气压
    /**
     * Parsed from DateUtils.getWeekdayIndex for this entry's date.
     */
    int week;
    /**
     * The day's date string, stored exactly as received.
     */
    String date;

    public WeatherEntity(String cityId, String city, int weatherCode, int maxTemp, int minTemp, int nowTemp, int press, int week, String date) {
        this.cityId = cityId;
        this.city = city;
        this.weatherCode = weatherCode;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.nowTemp = nowTemp;
        this.press = press;
        this.week = week;
        this.date = date;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDate() {
        return date;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getNowTemp() {
        return nowTemp;
    }

    public int getPress() {
        return press;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public int getWeek() {
        return week;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public void setNowTemp(int nowTemp) {
        this.nowTemp = nowTemp;
    }

    public void setPress(int press) {
        this.press = press;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "WeatherEntity{" +
                "cityId='" + cityId + '\'' +
                ", city='" + city + '\'' +
                ", weatherCode=" + weatherCode +
                ", maxTemp=" + maxTemp +
                ", minTemp=" + minTemp +
                ", nowTemp=" + nowTemp +
                ", press=" + press +
                ", week=" + week +
                ", date='" + date + '\'' +
                '}';
    }

    /**
     * No-argument constructor for reflective creation, as by Gson.
     */
    public WeatherEntity() {
    }
}
