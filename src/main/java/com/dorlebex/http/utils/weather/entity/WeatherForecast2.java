package com.dorlebex.http.utils.weather.entity;

import entity.ResponseResult;
import java.io.Serializable;

/**
 * Reply of weather/forecastV7; data holds a WeatherData.
 */
public class WeatherForecast2 extends ResponseResult implements Serializable {
}
