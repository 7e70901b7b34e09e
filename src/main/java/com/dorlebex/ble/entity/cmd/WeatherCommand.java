/*
 * Serializable weather snapshot for one city: its name and id, a date string, a week value,
 * maximum, minimum and current temperatures, pressure and a weather code. Every field is set and
 * read on its own, with no conversion or check.
 */
package com.dorlebex.ble.entity.cmd;

public class WeatherCommand implements java.io.Serializable {
    private String city;
    private String cityId;
    /**
     * Kept as the caller's string; nothing here parses it or ties it to week.
     */
    private String date;
    private int week;
    /**
     * Temperatures are whole numbers, so any fraction must be dropped or rounded before the setter
     * is called, since an int cannot hold it.
     */
    private int maxTemp;
    private int minTemp;
    private int nowTemp;
    private int press;
    private int weatherCode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getNowTemp() {
        return nowTemp;
    }

    public void setNowTemp(int nowTemp) {
        this.nowTemp = nowTemp;
    }

    public int getPress() {
        return press;
    }

    public void setPress(int press) {
        this.press = press;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

}
