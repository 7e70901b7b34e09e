// Stands in for the Garmetor wristband2 SDK interface com.garmetor.wristband2.WristbandManager: the band API (settings, requests) over one connection.
package com.garmetor.wristband2;

import com.garmetor.wristband2.bean.BatteryStatus;
import com.garmetor.wristband2.bean.DialUiInfo;
import com.garmetor.wristband2.bean.ExerciseTarget;
import com.garmetor.wristband2.bean.GameRankingTrend;
import com.garmetor.wristband2.bean.WristbandAlarm;
import com.garmetor.wristband2.bean.WristbandConfig;
import com.garmetor.wristband2.bean.WristbandContacts;
import com.garmetor.wristband2.bean.WristbandNotification;
import com.garmetor.wristband2.bean.config.DrinkWaterConfig;
import com.garmetor.wristband2.bean.config.FunctionConfig;
import com.garmetor.wristband2.bean.config.HandWashingReminderConfig;
import com.garmetor.wristband2.bean.config.HealthyConfig;
import com.garmetor.wristband2.bean.config.NotDisturbConfig;
import com.garmetor.wristband2.bean.config.NotificationConfig;
import com.garmetor.wristband2.bean.config.SedentaryConfig;
import com.garmetor.wristband2.bean.config.TurnWristLightingConfig;
import com.garmetor.wristband2.bean.config.WomenHealthyConfig;
import com.garmetor.wristband2.bean.data.GameData;
import com.garmetor.wristband2.bean.weather.WeatherForecast;
import com.garmetor.wristband2.bean.weather.WeatherToday;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface WristbandManager {

    boolean isConnected();

    /** The config last read from the band (null before the first successful request). */
    WristbandConfig getWristbandConfig();

    Single<WristbandConfig> requestWristbandConfig();

    Single<BatteryStatus> requestBattery();

    Single<DialUiInfo> requestDialUiInfo();

    Single<List<GameData>> requestHighestGameRecords(int gameType);

    Completable setLanguage(byte language);

    Completable resetWristband();

    Completable findWristband();

    Completable setUserInfo(boolean sex, int age, float height, float weight);

    Completable setAlarmList(List<WristbandAlarm> alarms);

    Completable setContactsList(List<WristbandContacts> contacts);

    Completable setWeather(String city, long time, WeatherToday today, List<WeatherForecast> forecasts);

    Completable setWeather(int currentTemperature, int lowTemperature, int highTemperature, int weatherCode, String city);

    Completable setFunctionConfig(FunctionConfig config);

    Completable setNotificationConfig(NotificationConfig config);

    Completable setSedentaryConfig(SedentaryConfig config);

    Completable setDrinkWaterConfig(DrinkWaterConfig config);

    Completable setHandWashingReminderConfig(HandWashingReminderConfig config);

    Completable setHealthyConfig(HealthyConfig config);

    Completable setTurnWristLightingConfig(TurnWristLightingConfig config);

    Completable setNotDisturbConfig(NotDisturbConfig config);

    Completable setWomenHealthyConfig(WomenHealthyConfig config);

    Completable setExerciseTarget(ExerciseTarget target);

    Completable setGameRankingTrends(List<GameRankingTrend> trends);

    Completable sendWristbandNotification(WristbandNotification notification);

    Completable setAllowWristbandChangeSchedule(boolean allow);

    Completable setCustomLabels(String[] labels);

    Completable setCameraStatus(boolean close);

    /** Emits true when the band accepted the lock (reply status 0). */
    Single<Boolean> setLockScreen(boolean lock, byte[] password);
}
