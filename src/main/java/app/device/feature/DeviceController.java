/*
 * Declares the contract for pushing app-side data such as calls, messages, alarms, user details,
 * sport data and settings to a band as Completable writes. It also declares plain getters for
 * profile, goal, reminder, feature set, sport data and raw bytes.
 */
package app.device.feature;

import io.reactivex.rxjava3.core.Completable;

import payload.AlarmInfo;
import payload.AppInfo;
import payload.BandInfo;
import payload.CallInfo;
import feature.FeatureSet;
import payload.FirmwareInfo;
import payload.GoalInfo;
import payload.HeartRateInfo;
import payload.MessageInfo;
import payload.ProfileInfo;
import payload.ReminderInfo;
import payload.ScheduleInfo;
import payload.SedentaryInfo;
import payload.SettingsInfo;
import payload.SportData;
import payload.UserInfo;

public interface DeviceController {
    Completable sendCall(CallInfo callInfo);

    Completable sendMessage(MessageInfo messageInfo);

    Completable sendSchedule(ScheduleInfo scheduleInfo);

    Completable sendAlarm(AlarmInfo alarmInfo);

    Completable sendSedentary(SedentaryInfo sedentaryInfo);

    Completable sendHeartRate(HeartRateInfo heartRateInfo);

    Completable sendAppInfo(AppInfo appInfo);

    Completable sendUserInfo(UserInfo userInfo);

    Completable sendFirmware(FirmwareInfo firmwareInfo);

    Completable sendReminder(ReminderInfo reminderInfo);

    Completable setGoal(GoalInfo goalInfo);

    Completable setProfile(ProfileInfo profileInfo);

    /**
     * These getters return values directly rather than reactive types, so callers get an answer at
     * once without subscribing, and nothing here says whether the device is queried.
     */
    ProfileInfo getProfile();

    GoalInfo getGoal();

    ReminderInfo getReminder();

    FeatureSet getDeviceInfo();

    byte[] getBytes();

    SportData getSportData();

    Completable sendSportData(SportData sportData);

    Completable sendBand(BandInfo bandInfo);

    Completable syncSettings(SettingsInfo settingsInfo);

    void refresh();
}
