/*
 * Serializable forecast: one City and a list of ForecastItem days, each a plain bean whose string
 * fields Gson fills by name. The nested classes are static, so each can be created and
 * deserialized on its own without an outer WeatherData. Temperatures, pressure and dates all stay
 * text, so callers convert them and handle null for any key the reply left out.
 */
package com.dorlebex.http.utils.weather.entity;

import java.io.Serializable;
import java.util.List;

public class WeatherData implements Serializable {
    City city;
    /**
     * Days keep the order they arrived in; nothing here sorts them by fxDate.
     */
    List<ForecastItem> forecast;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public List<ForecastItem> getForecast() {
        return forecast;
    }

    public void setForecast(List<ForecastItem> forecast) {
        this.forecast = forecast;
    }

    public static class City implements Serializable {
        String cityId;
        String name;
        String cnty;

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCnty() {
            return cnty;
        }

        public void setCnty(String cnty) {
            this.cnty = cnty;
        }

    }
    public static class ForecastItem implements Serializable {
        String fxDate;
        String iconDay;
        /**
         * Compare temperatures only after parsing them: as text, "9" sorts after "10", which would
         * pick the wrong maximum.
         */
        String tempMax;
        String tempMin;
        String pressure;

        public String getFxDate() {
            return fxDate;
        }

        public void setFxDate(String fxDate) {
            this.fxDate = fxDate;
        }

        public String getIconDay() {
            return iconDay;
        }

        public void setIconDay(String iconDay) {
            this.iconDay = iconDay;
        }

        public String getTempMax() {
            return tempMax;
        }

        public void setTempMax(String tempMax) {
            this.tempMax = tempMax;
        }

        public String getTempMin() {
            return tempMin;
        }

        public void setTempMin(String tempMin) {
            this.tempMin = tempMin;
        }

        public String getPressure() {
            return pressure;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

    }
}
