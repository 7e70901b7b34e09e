/*
 * Requests the seven-day forecast for a longitude and latitude. It builds the call through
 * ApiSession's secondary API for the forecast path, then passes it to the inherited executeRequest
 * together with WeatherForecast2 as the response type and the caller's listener.
 */
package weatherapi;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.weather.entity.WeatherForecast2;

/**
 * Seven-day forecast for a position; served under the weather base URL.
 */
public class WeatherApi extends HttpBaseUtils {

    /**
     * GET weather/forecastV7?lon=&lat= ; data is a WeatherData.
     */
    public void queryWeather(double longitude, double latitude, OnResponseListenerBase listener) {
        // Longitude comes before latitude in getWeatherForecast.
        executeRequest(listener, WeatherForecast2.class, ApiSession.getInstance().createSecondaryApi(15, "/weather/forecastV7").getWeatherForecast(longitude, latitude));
    }

}
