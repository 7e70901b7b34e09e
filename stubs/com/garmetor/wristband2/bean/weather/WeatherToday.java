// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.weather.WeatherToday (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.weather;

public class WeatherToday {
    private Integer weatherCode;
    private int currentTemperature;
    private int lowTemperature;
    private int highTemperature;

    public Integer getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(Integer weatherCode) {
        this.weatherCode = weatherCode;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public int getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(int lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public int getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(int highTemperature) {
        this.highTemperature = highTemperature;
    }

}
