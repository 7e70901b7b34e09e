// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.weather.WeatherForecast (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.weather;

public class WeatherForecast {
    private Integer weatherCode;
    private int lowTemperature;
    private int highTemperature;

    public Integer getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(Integer weatherCode) {
        this.weatherCode = weatherCode;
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
