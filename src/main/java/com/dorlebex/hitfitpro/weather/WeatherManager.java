/*
 * Fetches a forecast for the device's position and stores it for the watch. requestWeather hands
 * the main-thread handler to LocationHelper, and a fix comes back as message 3 carrying a
 * longitude,latitude string. fetchWeather sends these coordinates to WeatherApi. Gson turns the
 * reply's JSON string into WeatherData, whose days become WeatherEntity objects saved to
 * preferences with a timestamp and city id. BLEController then pushes the weather if a device is
 * connected.
 */
package com.dorlebex.hitfitpro.weather;

import app.util.DateUtils;
import app.util.FormatUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.weather.entity.WeatherData;
import com.dorlebex.http.utils.weather.entity.WeatherForecast2;

import app.ui.PrefsUtil;
import log.BleLogger;
import log.LogType;
import weatherapi.WeatherApi;

import java.util.ArrayList;
import java.util.List;

public class WeatherManager {
    public static WeatherManager instance;

    /**
     * Only code 3 is handled, so any other code from LocationHelper, such as the timeout, ends the
     * flow without a fetch.
     */
    public Handler handler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    String loc = (String) msg.obj;
                    fetchWeather(loc);
                    break;
            }
        }
    };

    public static WeatherManager getInstance(){
        if (instance==null){
            instance =new WeatherManager();
        }
        return instance;
    }

    public void requestWeather(){
        LocationHelper.getInstance(handler).requestLocation();
    }

    public void fetchWeather(String loc) {
        if (FormatUtils.isBlank(loc)){
            return;
        }
        // split[0] is longitude and split[1] is latitude, following formatLatLng. These parses run
        // outside the callback's try, so a malformed string throws into the handler.
        String[] split = loc.split(",");
        BleLogger.getInstance().debug(LogType.WEATHER, "weather", " getWeatherByCityId " + loc);
        WeatherApi api = new WeatherApi();
        api.queryWeather(Double.parseDouble(split[0]), Double.parseDouble(split[1]), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object result) {
                try {

                    WeatherForecast2 response = (WeatherForecast2) result;
                    if (response != null) {
                        BleLogger.getInstance().debug(LogType.WEATHER, "weather Data ", response.getData());
                        Log.d("weather Data ", response.getData());
                        WeatherData weatherData = new Gson().fromJson(response.getData(), WeatherData.class);
                        String city = weatherData.getCity().getName();
                        String cityId = weatherData.getCity().getCityId();
                        // The country is saved only when present; otherwise any earlier value
                        // stays.
                        if (!FormatUtils.isBlank(weatherData.getCity().getCnty())){
                            String sp_c = weatherData.getCity().getCnty();
                            PrefsUtil.putString2(HitFitApplication.getInstance(), "SAVE_COUNTRY",sp_c);
                        }
                        storeCityId(cityId);
                        List<WeatherEntity> weatherList = new ArrayList<>();
                        // A failure in any day, such as a non-numeric temperature, is caught
                        // below, and the forecast list is then not stored. Country and city id may
                        // already be saved by that point.
                        for (int i = 0; i < weatherData.getForecast().size(); i++) {
                            WeatherData.ForecastItem food = (WeatherData.ForecastItem) weatherData.getForecast().get(i);
                            String iconDay = food.getIconDay();
                            String fxDate = food.getFxDate();
                            String tempMax = food.getTempMax();
                            String tempMin = food.getTempMin();
                            String pressureStr = food.getPressure();
                            // Appending two zeros multiplies the reported pressure by 100 as text,
                            // so 1013 becomes 101300.
                            pressureStr+="00";
                            WeatherEntity entity = new WeatherEntity(cityId, city, Integer.parseInt(iconDay),
                                    Integer.parseInt(tempMax),
                                    Integer.parseInt(tempMin),
                                    (Integer.parseInt(tempMax) + Integer.parseInt(tempMin)) / 2,
                                    Integer.parseInt(pressureStr),
                                    Integer.parseInt(DateUtils.getWeekdayIndex(fxDate,
                                            HitFitApplication.getInstance())),fxDate);
                            weatherList.add(entity);
                        }
                        // An empty forecast stores nothing and sends nothing to the device.
                        if (weatherList.size() > 0) {
                            PrefsUtil.putString2(HitFitApplication.getInstance(), "WEATHER_DATA2",
                                    new Gson().toJson(weatherList));
                            PrefsUtil.putLong2(HitFitApplication.getInstance(), "WEATHER_TIME",
                                    System.currentTimeMillis());
                            // Written here on every successful fetch, whatever storeCityId did.
                            PrefsUtil.putString2(HitFitApplication.getInstance(),
                                    "WEATHER_TIME_CITY_ID", cityId);
                            if (BLEController.getInstance().isConnected()) {
                                BLEController.getInstance().pushWeather();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFail(Object error) {
                Log.d("TAG", "onFail: ");
            }
        });

    }



    /**
     * Writes only when the id differs from the stored value; an absent entry is read as an empty
     * string.
     */
    public final void storeCityId(String cityId) {
        String id = PrefsUtil.getString2(HitFitApplication.getInstance(), "WEATHER_TIME_CITY_ID", "");
        if (!id.equals(cityId)){
            PrefsUtil.putString2(HitFitApplication.getInstance(), "WEATHER_TIME_CITY_ID", cityId);
        }
    }
}
