/*
 * Declares requests and settings for a band. Single methods give the caller one answer from the
 * device, and Completable methods only signal success or failure. Covering time, locks, goals,
 * games, alarms, lists, files and firmware update, the calls take raw values and lists with no
 * element type.
 */
package app.device.feature;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import app.peripheral.VersionInfo;
import user.UserProfile;

public interface DeviceSettingsApi {
    Single requestUserProfile();

    Completable setTimeSettings(int hour, int minute, int second);

    Single requestHeartRateSettings();

    Completable setWristMode(boolean enabled);

    Single requestMenuSettings();

    Completable clearGameRecords();

    /**
     * Unlike most setters this returns a Single, so the caller receives a result for the lock
     * request instead of bare completion.
     */
    Single setLockScreen(boolean enabled, byte[] password);

    /**
     * All six goals are plain ints, so arguments passed in the wrong order still compile and are
     * sent silently under the wrong goal.
     */
    Completable setSportGoals(int steps, int calories, int distance, int duration, int sleepMinutes, int activeMinutes);

    Single requestFirmwareVersion();

    Single requestAppVersion();

    Single requestDeviceId();

    Single requestLcdShape();

    Completable setLanguage(byte language);

    Single requestWeather();

    Completable setSedentaryReminders(List reminders);

    Completable syncLogs();

    Single requestHighestGameRecords(int gameType);

    Single requestGamePushInfo();

    Completable setGameRankingTrends(List trends);

    /**
     * Like setLockScreen, this returns a Single so the lock outcome comes back as a value.
     */
    Single setLockGame(boolean enabled, byte[] password, int gameType, int score);

    Completable setCustomImage(int type, byte[] data);

    Single requestWatchFace();

    Completable clearAlarms();

    Single requestAlarms();

    Completable setAlarmList(VersionInfo versionInfo);

    Single requestSleepData();

    Completable setSleepMode(int mode);

    Completable setNotificationFilters(List filters);

    Completable setAppList(List apps);

    Completable setMusicList(List musicList);

    Single requestStepsTarget();

    Single requestBloodOxygen();

    Single requestBattery();

    Completable resetSettings();

    Completable setContacts2(List contacts);

    Single requestSupportGameTypes();

    Completable setNickname(int type, String nickname);

    Single requestSupportedFileTypes();

    /**
     * The size is a long, so files over the int range can be described.
     */
    Completable sendFileData(String name, long size, UserProfile userProfile, List items);

    /** Asks the band to get ready for a firmware update; emits its answer (0 = ready, 1 = refused). */
    Single<Integer> requestDfu();
}
