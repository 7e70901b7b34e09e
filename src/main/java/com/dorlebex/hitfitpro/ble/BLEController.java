/*
 * Central singleton that moves the app's stored user, goal, alarm and device-setting data to the
 * watch through BleManager.getInstance().getProtocol(), and copies some watch data back into
 * DataManager and DeviceManager. startSync is the main entry: it refuses to start while
 * commandTime or syncStartTime is recent, then on a worker thread checks firmware, syncs time and
 * pushes or pulls settings, alarms, goals and weather, choosing steps by the device's SDK mode and
 * the fresh flag. Alarm reads replace local rows with the watch's list, or push the local rows
 * when the watch returns an empty one. Firmware checks are gated by four fields that
 * resetConnectionState re-arms, and reconnectAndInit with initWatchDefaults unbinds the device and
 * clears its local state.
 */
package com.dorlebex.hitfitpro.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.entity.cmd.AppFilterRule;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.ble.entity.cmd.NotificationCommand;
import com.dorlebex.ble.entity.cmd.ReminderCommand;
import com.dorlebex.ble.entity.cmd.SportGoal;
import com.dorlebex.ble.entity.cmd.WeatherCommand;
import com.dorlebex.ble.entity.cmd.WomenHealthCommand;
import com.dorlebex.ble.sdk.ht.entity.DeviceConfig;
import com.dorlebex.ble.sdk.ht.entity.StringPair;
import com.dorlebex.ble.sdk.ht.entity.UiStyleConfig;
import com.dorlebex.ble.sdk.ht.entity.WatchAlarm;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.entity.BatteryInfo;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.entity.LiveDataHolder;
import com.dorlebex.hitfitpro.ble.manager.BatteryManager;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.entity.DailyGoal;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.ReminderEntity;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ChildLockEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ContactEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DisturbEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DrinkEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.GameLockEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.HandWashEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.IceEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.NotificationSwitchEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.SedentaryEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;
import com.dorlebex.hitfitpro.weather.LocationHelper;
import com.dorlebex.ble.sdk.ht.entity.LevelRecord;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.LeaderSaveManager;
import com.dorlebex.hitfitpro.main.skin.entity.IndexHolder;
import com.dorlebex.hitfitpro.weather.WeatherEntity;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.AlarmInfo;
import com.dorlebex.http.utils.ble.entity.AlarmInfoRequest;
import com.dorlebex.http.utils.ble.entity.FirmwareItem;
import com.dorlebex.http.utils.ble.entity.FirmwareUpdateInfo;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareInfo2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import app.ble2.BleManager;
import bluetooth.callback.DataCallback;
import app.test.config.TestConfig;
import app.ble.ConnectCheckManager;
import core.PreferenceHelper;
import core.SyncStateManager;
import app.data.DataManager;
import device.DeviceManager;
import event.DeviceInfoChangedEvent;
import firmware.FirmwareInfoEvent;
import app.home.PermissionHelper;
import app.home.ThemeManager;
import log.BleLogger;
import log.LogType;
import net.DeviceInfoRequest;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.FormatUtils;
import app.util.LocaleUtils;

/**
 * Keeps state both in static fields (the shared instance, the LiveData holder and the battery
 * manager) and in public instance fields read by the sync and firmware methods below; none of
 * these fields are guarded by a lock.
 */
public class BLEController {
    /**
     * Created lazily by getInstance; callers are expected to go through getInstance rather than
     * reading this field directly, since it is null until the first call.
     */
    public static BLEController instance;
    /**
     * Only assigned in getInstance, so getStatusManager, setStatusValue and setWatchColor rely on
     * getInstance having run before them.
     */
    public static LiveDataHolder statusManager;
    /**
     * Also assigned by startBatteryManager; getBatteryInfo, refreshBattery and the other battery
     * helpers check it for null, while getBatteryDetail does not.
     */
    public static BatteryManager batteryManager;
    /**
     * Cached result of getConnectionState: 1 connected, 4 connecting, 2 a device is saved but
     * neither, 3 no saved device; it is overwritten on every getConnectionState call.
     */
    public int connectionState = 3;

    /**
     * Together with syncStartTime, read by isSyncData; startSync sets it to 1 and setSyncState
     * writes any value.
     */
    public int syncState;

    /**
     * Monitor object shared by syncClockAlarms and syncReminders so their alarm reads are issued
     * one at a time; as a string literal it is the interned instance, shared by any code locking
     * the same literal.
     */
    public String alarmLock = "lock_alarm";
    /**
     * Filled only by requestFirmwareInfo when the first firmware item has type 1;
     * resetConnectionState sets it back to null.
     */
    public FirmwareUpdateInfo firmwareUpdateInfo;

    /**
     * Set true together with firmwareUpdateInfo; while true, checkFirmwareUpdate does nothing.
     */
    public boolean firmwareUpdateAvailable = false;

    /**
     * Set true when one returned firmware item matches the watch's version; also blocks further
     * checkFirmwareUpdate runs until reset.
     */
    public boolean firmwareMatched;

    /**
     * Set true on any successful firmware info response, even one with no items, so a connection
     * cycle checks at most once until resetConnectionState.
     */
    public boolean firmwareRequested = false;

    /**
     * Time in milliseconds stamped by setDialUpdate; isCommandPending treats the 15 seconds around
     * it as busy and zeroes it once that window has passed, and resetCommandTime clears it.
     */
    public long commandTime;

    /**
     * Time in milliseconds when startSync began; isSyncData counts a sync as running for 30
     * seconds after it, and setSyncState resets it to 0, which ends that window at once.
     */
    public long syncStartTime = 0;

    /**
     * Cleared while checkFirmwareUpdate waits for the watch's UI info and restored only when that
     * read fails, so a second check cannot start during the first.
     */
    public boolean firmwareCheckIdle = true;

    /**
     * Lazy, unsynchronized initialisation of the three statics; each is created only when null,
     * and the battery manager refreshes its info once on creation. Concurrent first calls from
     * different threads could each construct objects.
     */
    public static BLEController getInstance() {
        if (instance == null) {
            instance = new BLEController();
        }
        if (statusManager == null) {
            statusManager = new LiveDataHolder();
        }
        if (batteryManager == null) {
            batteryManager = new BatteryManager();
            batteryManager.refreshBatteryInfo();
        }
        return instance;
    }

    /**
     * Builds an in-memory user for when DataManager has no current user, as in
     * createDeviceCommand: fixed birthday, weight 70, height 170, first name from
     * PrefKeys.touristUser and the current user id. It is not saved.
     */
    public static UserInfo2 createDefaultUser() {
        UserInfo2 temp = new UserInfo2();
        temp.setExerciseType(3);
        temp.setFirstName(PrefKeys.touristUser);
        temp.setLastName("");
        temp.setGender(true);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(2000, 0, 1);
        temp.setBirthday(calendar1.getTime());
        temp.setWeight(70f);
        temp.setHeight(170f);
        temp.setUserId(DataManager.getInstance().getCurrentUserId());
        return temp;
    }

    /**
     * Only clears the battery manager's cache; it stays allocated.
     */
    public void stopBatteryMonitor() {
        if (batteryManager != null) batteryManager.clearCache();
    }

    //刷新警报数据到web
    public final void checkSchedule() {
        // Uses an empty device id and type 1, so the uploaded list is whatever DataManager returns
        // for those arguments, independent of the current watch.
        List list = DataManager.getInstance().getAlarmList("", 1);
        String cache = PreferenceHelper.getString(HitFitApplication.getInstance(), "SCHEDULE_WEB", "");
        AlarmInfoRequest request = buildAlarmRequest(list);
        // Uploads only when the JSON of the new request differs from the JSON cached after the
        // last successful upload; the cache is written only in onSuccess, so a failed upload is
        // retried on the next call.
        if (isAlarmChanged(cache, new Gson().toJson(request))) {
            new DeviceInfoRequest().uploadAlarms(request, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object object) {
                    Log.d("TAG", "onFail: ");
                }

                @Override
                public void onSuccess(Object object) {
                    PreferenceHelper.putString(HitFitApplication.getInstance(), "SCHEDULE_WEB",
                            new Gson().toJson(request));
                }
            });
        }
    }

    /**
     * Maps each ReminderEntity to an AlarmInfo with alarm type 0; a disabled entity is sent with
     * delStatus 1 and an enabled one with 0. An empty list gives a request with an empty alarm
     * list.
     */
    public final AlarmInfoRequest buildAlarmRequest(List list) {
        AlarmInfoRequest request = new AlarmInfoRequest();
        List<AlarmInfo> alarms = new ArrayList<>();
        for (ReminderEntity entity : (List<ReminderEntity>) list) {
            AlarmInfo alarm = new AlarmInfo();
            alarm.setAlarmType(0);
            alarm.setDelStatus(!entity.isStatus() ? 1 : 0);
            alarm.setIconType(entity.getIconType());
            // The web id is looked up and parsed again for every entity; Integer.parseInt throws
            // NumberFormatException if it is not a decimal integer, and nothing in this method or
            // checkSchedule catches it.
            alarm.setUserId(Integer.parseInt(
                    DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId())));
            alarm.setMessage(entity.getMessage());
            alarm.setMessageType(entity.getMessageType());
            alarm.setPeriod(entity.getRepeat());
            // reminderTime is seconds since midnight, as set by the sync methods below (hours
            // times 3600 plus minutes times 60), and is narrowed to int here.
            alarm.setReminderTime(entity.getReminderTime().intValue());
            alarm.setTitle(entity.getName());
            alarms.add(alarm);
        }
        request.setAlarmList(alarms);
        return request;
    }

    /**
     * Reads the watch's clock alarms on a new thread and replaces the stored type-0 alarms for the
     * current device with them. The listener receives 1 once the read has been issued (or skipped
     * when not connected), not after saving; a non-1 code in the callback or an exception reports
     * 0.
     */
    public void syncClockAlarms(ResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (alarmLock){
                    try {

                        String deviceId=BLEController.getInstance().getDeviceId();
                        String userId=DataManager.getInstance().getCurrentUserId();
                        // Captured before the read so the delete loop below removes exactly the
                        // rows that existed before the watch data arrived.
                        List<ReminderEntity> alarmList_alarm = DataManager.getInstance().getAlarmList(deviceId,0);

                        // Clock alarms are only read when the protocol reports connect state 2 and
                        // BleManager's mode is 4; otherwise nothing is read and the listener still
                        // gets 1.
                        if(BleManager.getInstance().getProtocol().getConnectState()==2&&BleManager.getInstance().getMode()==4) {
                            BleManager.getInstance().getProtocol().readClockAlarms(new DataCallback() {
                                @Override
                                public void onData(int code, Object data) {
                                    // Three outcomes: an empty list pushes the local alarms to the
                                    // watch, null leaves everything untouched, and a non-empty
                                    // list replaces local rows.
                                    if(code==1){
                                        List<WatchAlarm> result= (List<WatchAlarm>) data;
                                        if(result!=null&&result.size()==0){
                                            //watch has no alarms, push the local ones
                                            pushAlarms(0);
                                            return;
                                        }
                                        // A null result returns here without deleting, so local
                                        // alarms survive a read that produced no list.
                                        if(result==null)return;
                                        //delete old data
                                        for(ReminderEntity entity:alarmList_alarm){
                                            // All old rows are deleted before any new row is
                                            // saved; an exception during saving would leave the
                                            // device with fewer local alarms than before.
                                            DataManager.getInstance().deleteAlarm(entity.getAlarmId());
                                        }
                                        //save new watch data
                                        for (WatchAlarm e:result) {
                                            Log.d("devlog**", "run: label:"+e.getLabel()+" --- type: 0"+" -- : "+e.getHour()+" : " +
                                                    e.getMinute()+" --- "+e.isEnabled()+"  ---  "+e.getRepeat());
                                            // Converts the repeat bitmask into a seven-character
                                            // string, then keeps the first character and reverses
                                            // the remaining six. Example: repeat 5 gives "101",
                                            // padded to "0000101", then output "0" followed by
                                            // chars 6..1, giving "0101000".
                                            String repeat=Integer.toBinaryString(e.getRepeat());
                                            int length=repeat.length();
                                            // Pads with leading zeros up to seven characters;
                                            // length is read once before the loop, so i counts the
                                            // zeros added. A mask above 127 has eight or more bits
                                            // and is left unpadded.
                                            for(int i=0;i+length<7;i++){
                                                repeat="0"+repeat;
                                            }
                                            char[] chars=repeat.toCharArray();
                                            StringBuilder builder=new StringBuilder();
                                            // Character 0 stays in place and index chars.length -
                                            // i walks from the last character back to index 1, so
                                            // only the tail is reversed.
                                            for(int i=0;i<chars.length;i++){
                                                if(i==0)builder.append(chars[i]);
                                                else builder.append(chars[chars.length-i]);
                                            }

                                            // The fifth argument is 0 here and 1 in syncReminders,
                                            // matching the type each method passes to
                                            // getAlarmList; clock alarms store 1 as the last
                                            // argument, while reminders store the watch's own
                                            // type.
                                            ReminderEntity reminderEntity=new ReminderEntity(
                                                    userId,deviceId,"", 0L,0,
                                                    e.isEnabled(),builder.toString(),
                                                    e.getLabel(),"",System.currentTimeMillis(),
                                                    System.currentTimeMillis(),0L,1
                                            );
                                            // Stored as seconds since midnight; for 07:30 that is
                                            // 7*3600 + 30*60 = 27000, which buildAlarmCommand
                                            // later divides by 60 to send 450 minutes.
                                            reminderEntity.setReminderTime(e.getHour()*60*60L+e.getMinute()*60);
                                            DataManager.getInstance().saveAlarm(reminderEntity);
                                        }

                                    }else if(listener!=null){
                                        listener.onResult(0,"");
                                    }
                                }
                            });
                        }

                        // Reached right after the read is requested, so a caller may see 1 here
                        // and later 0 from the callback's failure branch.
                        if(listener!=null)listener.onResult(1,"");
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(listener!=null)listener.onResult(0,"");
                    }
                }
            }
        }).start();
    }

    /**
     * Re-arms checkFirmwareUpdate: all four guard fields return to their starting values and any
     * found update is dropped.
     */
    public void resetConnectionState() {
        firmwareUpdateInfo = null;
        firmwareMatched = false;
        firmwareUpdateAvailable = false;
        firmwareRequested = false;
        firmwareCheckIdle = true;
    }

    /**
     * Skipped when not connected; the battery manager decides how to fetch and cache the value.
     */
    public void refreshBattery() {
        if (isConnected() && batteryManager != null) {
            batteryManager.syncBatteryAsync();
        }
    }


    /**
     * Removes today's step record with its segments and today's sleep record with its segments for
     * the current user, so data for today can be rebuilt after a watch restart. Any exception is
     * printed and ignored; no current user means nothing is deleted.
     */
    public void clearLocalWatchData() {
        try {
            UserInfo2 user = DataManager.getInstance().getCurrentUser();
            if (user != null) {
                DailyStepRecord dailyStepRecord =
                        DataManager.getInstance().findDailySteps(user.getUserId(), DateUtils.getTodayDate());
                if (dailyStepRecord != null) {

                    DataManager.getInstance().deleteDailySteps(dailyStepRecord);
                    // Segments are deleted by the parent record's id, which the already-deleted
                    // object still holds.
                    DataManager.getInstance().deleteDailySegments(dailyStepRecord.getId());
                }
                SleepRecord sleep = DataManager.getInstance().findSleepByUserDate(user.getUserId(), DateUtils.getTodayDate());
                if (sleep != null) {
                    DataManager.getInstance().deleteSleep(sleep);
                    DataManager.getInstance().deleteSleepSegments(sleep.getSleepId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the last sync time to 0 makes the battery manager treat its cache as stale before
     * the async sync is requested.
     */
    public void resetBatteryCheckpoint() {
        if (isConnected() && batteryManager != null) {
            batteryManager.setLastSyncTime(0L);
            batteryManager.syncBatteryAsync();
        }
    }

    public void resetWatchDevice() {
        BleManager.getInstance().getProtocol().reset();
    }

    /**
     * Unlike getInstance, this path creates the manager without calling refreshBatteryInfo, then
     * asks it for dial info.
     */
    public void startBatteryManager() {
        if (batteryManager == null) {
            batteryManager = new BatteryManager();
        }
        batteryManager.fetchDialInfo();
    }

    public void stopSync() {
        BleManager.getInstance().getProtocol().stopSync();
    }


    public LiveDataHolder getStatusManager() {
        return statusManager;
    }

    /**
     * Despite the name, issues a single readUiInfo request; checkFirmwareUpdate uses it to obtain
     * the watch's UiStyleConfig.
     */
    public void setWatchListener(DataCallback callback) {
        BleManager.getInstance().getProtocol().readUiInfo(callback);
    }

    //get bit
    public long getAppModule() {
        // Returns 0 when there is no saved device or the saved name is unknown to
        // BleDeviceManager.
        long result = 0L;
        DeviceInfo2 deviceInfo = getCurrentDeviceInfo();
        if (deviceInfo != null) {
            result = deviceInfo.getAppModule();
        }
        return result;
    }

    /**
     * Same flow as syncClockAlarms but for type-1 rows and the protocol's schedule read; it also
     * requires isCommandReady, and after a successful read it calls checkSchedule to upload the
     * type-1 list to the server.
     */
    public void syncReminders(ResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (alarmLock){
                    try {

                        String deviceId=getInstance().getDeviceId();
                        String userId=DataManager.getInstance().getCurrentUserId();
                        List<ReminderEntity> alarmList = DataManager.getInstance().getAlarmList(deviceId,1);
                        // isConnected checks connect state 2, as the clock alarm path does inline,
                        // plus schedule support reported by the protocol.
                        if(isConnected() && BleManager.getInstance().getMode()==4 && (isCommandReady())){

                            BleManager.getInstance().getProtocol().readSchedules(new DataCallback() {
                                @Override
                                public void onData(int code, Object data) {
                                    // Unlike the clock alarm path, a null list falls through to
                                    // checkSchedule instead of returning early.
                                    if(code==1){
                                        List<WatchAlarm> result= (List<WatchAlarm>) data;
                                        if(result!=null&&result.size()==0){
                                            //watch has no reminders, push the local ones
                                            pushAlarms(1);
                                        }else if(result!=null){
                                            //delete old data
                                            for(ReminderEntity entity:alarmList){
                                                DataManager.getInstance().deleteAlarm(entity.getAlarmId());
                                            }
                                            //save new watch data
                                            for (WatchAlarm e:result) {
                                                Log.d("devlog**", "run: label:"+e.getLabel()+" --- type:"+e.getType()+" -- : "+e.getHour()+" : " +
                                                        e.getMinute()+" --- "+e.isEnabled()+"  ---  "+e.getRepeat());
                                                // Same repeat conversion as in syncClockAlarms: pad
                                                // to seven characters, keep the first and reverse
                                                // the other six.
                                                String repeat=Integer.toBinaryString(e.getRepeat());
                                                int length=repeat.length();
                                                for(int i=0;i+length<7;i++){
                                                    repeat="0"+repeat;
                                                }
                                                char[] chars=repeat.toCharArray();
                                                StringBuilder builder=new StringBuilder();
                                                for(int i=0;i<chars.length;i++){
                                                    if(i==0)builder.append(chars[i]);
                                                    else builder.append(chars[chars.length-i]);
                                                }

                                                // The watch's own type is stored as the last
                                                // argument, so reminders keep the category the watch
                                                // reports.
                                                ReminderEntity reminderEntity=new ReminderEntity(
                                                        userId,deviceId,"", 0L,1,
                                                        e.isEnabled(),builder.toString(),
                                                        e.getLabel(),"",System.currentTimeMillis(),
                                                        System.currentTimeMillis(),0L,e.getType()
                                                );
                                                reminderEntity.setReminderTime(e.getHour()*60*60L+e.getMinute()*60);
                                                DataManager.getInstance().saveAlarm(reminderEntity);
                                            }
                                        }
                                        // Runs after local rows are replaced or pushed, so the
                                        // server receives the list just synced; uploading is
                                        // skipped if its JSON matches the last uploaded copy.
                                        checkSchedule();

                                    }else if(listener!=null){
                                        listener.onResult(0,"");
                                    }
                                }
                            });
                        }
                        // As in syncClockAlarms, 1 is reported as soon as the read is issued.
                        if(listener!=null)listener.onResult(1,"");
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(listener!=null)listener.onResult(0,"");
                    }
                }
            }
        }).start();

    }


    /**
     * Passes the protocol's status code and payload straight to the callback; a null callback is
     * allowed.
     */
    public void requestWatchInfo(ResultListener callback) {
        BleManager.getInstance().getProtocol().readWatchInfo((code, data) -> {
            if (callback != null) {
                callback.onResult(code, data);
            }
        });
    }

    /**
     * "0" is returned when BleDeviceManager knows no device with that name, so callers receive a
     * string id either way.
     */
    public String getDeviceIdByName(String deviceName) {
        DeviceInfo2 bf = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), deviceName);
        if (bf != null) {
            return bf.getId();
        }
        return "0";
    }

    /**
     * Fetches watch positions on a worker thread and caches them in preferences; a null result
     * leaves the cached value unchanged.
     */
    public void cacheWatchDataAsync() {
        //先把手表数据缓存了吧
        new Thread(new Runnable() {
            @Override
            public void run() {
                List cl = BleManager.getInstance().getProtocol().getWatchPositions();
                if (cl != null) {
                    PrefsUtil.putObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue, cl);
                }
            }
        }).start();

    }

    public String getFirmwareVersion() {
        String firmwareVersion = "";
        // Reads the stored device record, not the live watch; getWatchVersion asks the protocol
        // instead.
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
        if (saved != null) {
            firmwareVersion = saved.getFirmwareVersion();
        }
        return firmwareVersion;
    }


    /**
     * Only acts while connected: clears today's local data, asks the watch to restart, then after
     * 2000 ms on the main looper runs reconnectAndInit, which unbinds and resets local device
     * state. Exceptions are printed and ignored.
     */
    public void restartWatch() {
        try {
            if (isConnected()) {
                clearLocalWatchData();
                BleManager.getInstance().getProtocol().restart();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reconnectAndInit(null);
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getWatchVersion() {
        return BleManager.getInstance().getProtocol().getVersion();
    }

    /**
     * Returns app and watch state to the no-device condition: resets dial and module prefs, zeroes
     * the command's MAC, resets the watch protocol, drops the cached device setting and watch
     * positions, removes the system bond and the stored binding, and clears the leaderboard cache.
     */
    public final void initWatchDefaults() {

        //清理缓存数据
        PrefsUtil.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", 0);

        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "FIRST_DEVICE_DIY", true);
        ThemeManager.getInstance().saveLayoutMsg(HitFitApplication.getInstance(), "");
        // The command object is kept and written back after its MAC is zeroed; if BleManager had
        // none, null is written back.
        DeviceCommand command = BleManager.getInstance().getBleCommand();
        if (command != null) {
            command.setMac("00:00:00:00:00:00");
        }
        //通知手表
        BleManager.getInstance().getProtocol().reset();

        //设置了默认蓝牙后默认展示模块
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "SHOW_MODULES", true);
        PrefsUtil.putInt2(HitFitApplication.getInstance(), "hasGameScore1", 0);
        PrefsUtil.putObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue, null);

        // Clearing the cached setting means the next DeviceManager.getSetting call supplies its
        // own value instead of this device's.
        DeviceManager.getInstance().setSetting(null);


        BleManager.getInstance().setBleCommand(command);

        // unbindDevice reads the address from getCurrentDevice, so it is called before
        // DataManager.unbindDevices for the same user.
        String uid=DataManager.getInstance().getCurrentUserId();
        //清理本地数据库设备数据
        unbindDevice();
        DataManager.getInstance().unbindDevices(uid);
        LeaderSaveManager.getInstance().clearCache();
    }

    /**
     * Looks the device up twice; returns 0 when no saved device or no matching web entry exists.
     */
    public int getDeviceIdInt() {
        if (getCurrentDeviceInfo() == null) {
            return 0;
        }

        return getCurrentDeviceInfo().getDevice_id();
    }

    /**
     * A closed lock with a blank password is sent with "000000"; only six-character passwords are
     * sent, so an open lock with "1234" sends nothing. An open lock with a null password throws
     * NullPointerException at the length check.
     */
    public void applyChildLock(ChildLockEntity childLock) {
        String value = childLock.getPwd();
        if (!childLock.isOpen() && FormatUtils.isBlank(childLock.getPwd())) {
            value = "000000";
        }


        if (value.length() == 6) {
            BleManager.getInstance().getProtocol().setChildLock(childLock.isOpen(), value);
        }
    }


    public String getDeviceId() {
        String deviceId = "";
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
        if (saved != null) {
            deviceId = saved.getDeviceId();
        }
        return deviceId;
    }

    /**
     * Forwards the raw status value to the protocol without checking the connection.
     */
    public void setWatchStatus(int status) {
        BleManager.getInstance().getProtocol().setWatchStatus(status);
    }

    public String getDeviceName() {
        String deviceName = "";
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
        if (saved != null) {
            deviceName = saved.getDeviceName();
        }
        return deviceName;
    }

    /**
     * postValue may be called from any thread; observers receive the value on the main thread, and
     * only the latest of several quick posts is guaranteed to arrive.
     */
    public void setStatusValue(int battery) {
        statusManager.getPrimaryData().postValue(battery);
    }

    /**
     * Chooses the first matching case in order connected, connecting, saved device, nothing; for
     * example a saved but disconnected watch gives 2. The result is also stored in
     * connectionState.
     */
    public int getConnectionState() {
        connectionState = 3;
        if (isConnected()) {
            connectionState = 1;
        } else if (isConnecting()) {
            connectionState = 4;
        } else if (DataManager.getInstance().getCurrentDevice()!=null) {
            connectionState = 2;
        }
        return connectionState;
    }

    /**
     * Full settings push: time format and hand go into the command, then drink, hand,
     * feature-gated hand wash, child lock and game lock, sedentary, mode-specific settings,
     * contacts, women's health and ICE info are sent, and the user info command goes last.
     * DeviceManager must return a non-null setting.
     */
    public void pushSettings(DeviceCommand command) {
        //推送推送设置
        DeviceSettingEntity setting = DeviceManager.getInstance().getSetting();
        int clock = 0;

        if (setting.getTimeDisplayEntity().isFollowSystem()) {
            // Following the system, a 24-hour phone gives clock 0 and a 12-hour phone 1; a manual
            // timeDisplay of 0 gives 1, anything else 0.
            clock = DateFormat.is24HourFormat(HitFitApplication.getInstance()) ? 0 : 1;
        } else {
            clock = setting.getTimeDisplayEntity().getTimeDisPlay() == 0 ? 1 : 0;
        }
        // clock ^ 1 flips the value, so a 24-hour system clock sends 1 and manual timeDisplay 0
        // sends 0. The hand field below is 1 for right hand and 0 for left.
        command.setTimeFormat(clock ^ 1);
        //左右手
        command.setHand(!setting.isLeftHand() ? 1 : 0);
        // The command is stored in BleManager before the individual pushes so they run with the
        // updated time format and hand already in place.
        BleManager.getInstance().setBleCommand(command);

        //喝水提醒
        pushDrinkReminder(setting.getDrinkEntity());
        // setLeftHand sends nothing when disconnected, while the other pushes here are issued
        // regardless.
        setLeftHand(setting.isLeftHand());

        //洗手设置
        if (getCurrentDeviceInfo() != null &&
                BleFeatureFlags.hasExtendedFeatureBit(FeatureType.HAND_WASHING_SETTING.value())) {
            // Each optional push needs both a known device and the matching extended feature bit
            // from BleFeatureFlags.
            pushHandWashSettings(setting.getHandWashEntity());
        }

        //童锁
        if (getCurrentDeviceInfo() != null &&
                BleFeatureFlags.hasExtendedFeatureBit(FeatureType.CHILD_LOCK.value())) {
            applyChildLock(setting.getChildLockEntity());
        }

        //游戏锁
        if (getCurrentDeviceInfo() != null &&
                BleFeatureFlags.hasExtendedFeatureBit(FeatureType.GAME_LOCK.value())) {
            pushGameLock(setting.getGameLockEntity());
        }

        //久坐
        pushSedentarySettings(setting.getSedentaryEntity());
        // Sends mode-dependent settings; for every mode except 5 this also sends the notification
        // settings and gesture window.
        applySettings(setting);
        //推送联系人
        pushContacts(setting);
        //推送女性健康设置
        pushWomenHealth();

        //推送ICE信息
        pushIceSettings(setting);
        // Sent last, after all individual settings, carrying the time format and hand fields set
        // above.
        BleManager.getInstance().getProtocol().pushUserInfo(command);
    }

    /**
     * Fills the watch position cache only when it is empty, so a cached list is never refreshed
     * here; cacheWatchDataAsync overwrites unconditionally. Exceptions are printed and ignored.
     */
    public final void cacheAlarmList() {
        try {

            if (PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue) == null) {

                List cl2 = BleManager.getInstance().getProtocol().getWatchPositions();
                if (cl2 != null) {
                    PrefsUtil.putObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue, cl2);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lighter variant used by a fresh startSync: same time format, child lock, game lock,
     * contacts, women's health, ICE and user info pushes, but no hand, drink, hand wash, sedentary
     * or applySettings, and notification settings are only cached, not sent.
     */
    public void pushSettingsOnSync(DeviceCommand command) {
        //推送推送设置
        DeviceSettingEntity setting = DeviceManager.getInstance().getSetting();
        int clock = 0;

        if (setting.getTimeDisplayEntity().isFollowSystem()) {
            clock = DateFormat.is24HourFormat(HitFitApplication.getInstance()) ? 0 : 1;
        } else {
            clock = setting.getTimeDisplayEntity().getTimeDisPlay() == 0 ? 1 : 0;
        }
        // Same clock computation and flip as pushSettings; the hand field in the command is left
        // as it was.
        command.setTimeFormat(clock ^ 1);

        BleManager.getInstance().setBleCommand(command);

        //童锁
        if (getCurrentDeviceInfo() != null &&
                BleFeatureFlags.hasExtendedFeatureBit(FeatureType.CHILD_LOCK.value())) {
            applyChildLock(setting.getChildLockEntity());
        }

        //游戏锁
        if (getCurrentDeviceInfo() != null &&
                BleFeatureFlags.hasExtendedFeatureBit(FeatureType.GAME_LOCK.value())) {
            pushGameLock(setting.getGameLockEntity());
        }

        //推送联系人
        pushContacts(setting);
        //推送女性健康设置
        pushWomenHealth();

        //推送ICE信息
        pushIceSettings(setting);
        // Sent before the notification switch is cached, so the cached notification set is not
        // part of this push.
        BleManager.getInstance().getProtocol().pushUserInfo(command);

        //通知
        pushNotificationSwitch(setting);


    }

    /**
     * Translates the stored device record (common.entity.DeviceInfo2) into the server-side
     * description (ble.entity.DeviceInfo2) by device name; null when nothing is saved or the name
     * is unknown. Many methods here call it repeatedly, each time doing the lookup again.
     */
    public DeviceInfo2 getCurrentDeviceInfo() {
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
        DeviceInfo2 online = null;
        if (saved != null) {
            online = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), saved.getDeviceName());

        }
        return online;
    }


    public void onAlarmsChanged(List<ReminderEntity> alarms) {
    }


    /**
     * Besides storing the flag that isUpdatingFirmware reads, stamps commandTime so
     * isCommandPending blocks startSync for the next 15 seconds.
     */
    public void setDialUpdate(boolean isUpdate) {
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", isUpdate);
        commandTime = System.currentTimeMillis();
    }

    /**
     * When the test switch is on and a firmware string is configured it wins; otherwise the stored
     * version is appended to an empty string, so a null stored version comes back as the text
     * "null".
     */
    public String getFirmwareVersionString() {
        if (TestConfig.getInstance().isSwitchOn()) {
            String ver2 = TestConfig.getInstance().getFirmware();
            if (!FormatUtils.isBlank(ver2)) {
                return ver2;
            }
        }
        String v = "";
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
        if (saved != null) {
            v += saved.getFirmwareVersion();
        }
        return v;
    }


    /**
     * Copies interval, window and on/off from the drink setting into a reminder command and sends
     * it regardless of connection state.
     */
    public void pushDrinkReminder(DrinkEntity setting) {
        ReminderCommand command = new ReminderCommand();
        command.setInterval(setting.getIntervals());
        command.setStart(setting.getStart());
        command.setEnd(setting.getEnd());
        command.setOpen(setting.isOpen());
        BleManager.getInstance().getProtocol().setDrinkReminder(command);
    }

    public void setWatchHeartRateMode(boolean b) {
        BleManager.getInstance().setLogEnabled(b);
    }

    public FirmwareUpdateInfo getFirmwareUpdateInfo() {
        return firmwareUpdateInfo;
    }

    /**
     * Same password rule as applyChildLock ("000000" for a closed lock with a blank password, six
     * characters required), and the start and end times are sent with it.
     */
    public void pushGameLock(GameLockEntity gl) {
        String pwd = gl.getPwd();
        if (!gl.isOpen() && FormatUtils.isBlank(gl.getPwd())) {
            pwd = "000000";
        }

        if (pwd.length() == 6) {
            BleManager.getInstance().getProtocol().setGameLock(gl.isOpen(), pwd, gl.getStart(), gl.getEnd());
        }
    }

    public long getModule() {
        long m = 0;
        // Returns 0 early when nothing is saved; getCurrentDeviceInfo can still return null when
        // the name is unknown, which also gives 0.
        if (!getInstance().hasCurrentDevice()) return 0;
        DeviceInfo2 saved = getCurrentDeviceInfo();
        if (saved != null) {
            m = saved.getModule();
        }
        return m;
    }

    /**
     * Hand-wash reminder mapping, built the same way as the drink reminder but sent through
     * setHandWashReminder.
     */
    public void pushHandWashSettings(HandWashEntity entity) {
        ReminderCommand command = new ReminderCommand();
        command.setStart(entity.getStart());
        command.setEnd(entity.getEnd());
        command.setOpen(entity.isOpen());
        command.setInterval(entity.getIntervals());
        BleManager.getInstance().getProtocol().setHandWashReminder(command);
    }

    /**
     * Returns an empty BatteryInfo instead of null when no manager exists.
     */
    public BatteryInfo getBatteryInfo() {
        if (batteryManager == null) return new BatteryInfo();
        return batteryManager.getBatteryInfo();
    }


    public void setHeartRateSwitch(boolean healthOpen) {
        BleManager.getInstance().getProtocol().setHeartRateSwitch(healthOpen);


    }

    /**
     * Ignored when the protocol is not in connect state 2.
     */
    public void setLeftHand(boolean leftHand) {
        if (!isConnected()) {
            return;
        }
        BleManager.getInstance().getProtocol().setLeftHand(leftHand);
    }

    /**
     * Test override first; otherwise the stored project id lowercased, and a four-character id
     * starting with 0 loses that zero, so "0A1B" becomes "a1b". No saved device or null id gives
     * "".
     */
    public String getProjectId() {
        if (TestConfig.getInstance().isSwitchOn()) {
            String projectId2 = TestConfig.getInstance().getProject();
            if (!FormatUtils.isBlank(projectId2)) {
                return projectId2;
            }
        }

        String projectId = "";
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
        if (saved == null || saved.getProjectId() == null) {
            return projectId;
        }

        projectId = saved.getProjectId().toLowerCase();
        if (projectId.length() == 4 && projectId.startsWith("0")) {
            projectId = projectId.substring(1);
        }
        return projectId;
    }

    /**
     * Resends the stored heart-rate switch; fetchWatchSettings uses the same call when the watch
     * returns no config.
     */
    public void refreshHeartRateSetting() {
        DeviceSettingEntity setting = DeviceManager.getInstance().getSetting();
        setHeartRateSwitch(setting.isHeartRateOpen());
    }


    /**
     * Unlike getBatteryInfo there is no null check, so this relies on getInstance or
     * startBatteryManager having created the manager.
     */
    public BatteryInfo getBatteryDetail() {
        return batteryManager.loadBatteryInfo();
    }

    /**
     * Do-not-disturb has only a window and an on/off flag; no interval is set.
     */
    public void pushDoNotDisturb(DisturbEntity entity) {
        ReminderCommand command = new ReminderCommand();
        command.setStart(entity.getStart());
        command.setEnd(entity.getEnd());
        command.setOpen(entity.isOpen());
        BleManager.getInstance().getProtocol().setNotDisturb(command);
    }

    public boolean isContactSyncSupported() {
        return BleManager.getInstance().getProtocol().isContactSupported();
    }

    /**
     * Does nothing when disconnected. Mode 5 returns without sending when there is no current user
     * and otherwise sends nothing; every other mode needs a current user and sends notification
     * settings plus the gesture window, and modes 2 and 3 send further settings below.
     */
    public void applySettings(DeviceSettingEntity setting) {
        if (isConnected()) {
            if (BleManager.getInstance().getMode() == 5) {
                if (DataManager.getInstance().getCurrentUser() == null) {
                    return;
                }
                // the clock format is read here but nothing is pushed for this SDK
                if (setting.getTimeDisplayEntity().isFollowSystem()) {
                    DateFormat.is24HourFormat(HitFitApplication.getInstance());
                } else {
                    setting.getTimeDisplayEntity().getTimeDisPlay();
                }
            } else {
                UserInfo2 user = DataManager.getInstance().getCurrentUser();
                if (user == null) {
                    return;
                }
                // The flag is true when the system is 12-hour or manual timeDisplay is 0, and
                // pushNotificationSettings sends it as isClock24 ? 0 : 1, giving the same 0/1
                // value that pushSettings computes as clock ^ 1.
                pushNotificationSettings(setting, user,
                        setting.getTimeDisplayEntity().isFollowSystem()
                                ? !DateFormat.is24HourFormat(HitFitApplication.getInstance())
                                : setting.getTimeDisplayEntity().getTimeDisPlay() == 0);
                BleManager.getInstance().getProtocol().setGesture(setting.isGestureControl(),
                        setting.getGestureControlStart(), setting.getGestureControlEnd());
            }
            // Mode 2 additionally sends gesture and heart rate together in one call.
            if (BleManager.getInstance().getMode() == 2) {
                BleManager.getInstance().getProtocol().setGestureAndHeartRate(setting.isGestureControl(),
                        setting.isHeartRateOpen());
            }
            // Mode 3 sends heart-rate monitoring, and setGesture is issued here after already
            // being issued in the branch above.
            if (BleManager.getInstance().getMode() == 3) {
                BleManager.getInstance().getProtocol().setHeartRateMonitor(setting.isHeartRateOpen());
                BleManager.getInstance().getProtocol().setGesture(setting.isGestureControl(),
                        setting.getGestureControlStart(), setting.getGestureControlEnd());
            }
        }
    }

    /**
     * False when the device is unknown to BleDeviceManager; otherwise tests the first bit of the
     * module mask from getModule.
     */
    public boolean supportsModule() {
        boolean result = false;
        if (getCurrentDeviceInfo() != null) {
            result = BleFeatureFlags.isFirstBitSet(getModule());
        }
        return result;
    }


    /**
     * Carries the lunch-break flag in addition to the interval and time window.
     */
    public void pushSedentarySettings(SedentaryEntity entity) {
        ReminderCommand command = new ReminderCommand();
        command.setInterval(entity.getInterval());
        command.setStart(entity.getStartTime());
        command.setEnd(entity.getEndTime());
        command.setOpen(entity.isOpen());
        command.setLunchBreak(entity.isLunchBreak());

        BleManager.getInstance().getProtocol().setSedentaryReminder(command);
    }

    /**
     * Result comes only from the extended feature bit; the value is logged to the connect log.
     */
    public boolean hasGameScore() {

        boolean expected = BleFeatureFlags.hasExtendedFeatureBit(FeatureType.WATCH_GAME.value());
        BleLogger.getInstance().debug(LogType.CONNECT, "tag", "hasGameScore: " + expected);
        return expected;

    }

    /**
     * Zeroing syncStartTime means isSyncData returns false from now on even if the state is
     * non-zero, until startSync stamps a new time.
     */
    public void setSyncState(int state) {
        syncState = state;
        syncStartTime = 0;
    }

    /**
     * Requires both a saved device name containing "ICE" in any letter case and the protocol
     * reporting ICE support; a device with no saved name is never treated as one.
     */
    public boolean isIceDevice() {
        boolean isIce = false;
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 dinfo = DataManager.getInstance().getCurrentDevice();
        if (dinfo != null && dinfo.getDeviceName() != null &&
                dinfo.getDeviceName().toUpperCase().contains("ICE")) {
            isIce = BleManager.getInstance().getProtocol().isIceSupported();
        }
        return isIce;
    }




    /**
     * Posts the colour and dial pair to the secondary LiveData; observers see it on the main
     * thread.
     */
    public void setWatchColor(int colorId, int dialId) {
        LiveDataHolder.IntPair index = new LiveDataHolder.IntPair(colorId, dialId);
        index.setSecond(dialId);
        index.setFirst(colorId);
        statusManager.getSecondaryData().postValue(index);
    }


    /**
     * Builds a fresh command from the current or default user and the active goal. Without a goal
     * it uses 8000 steps, 250000 kcal and 500000 distance; a goal update time of 0 becomes the
     * current time. A null birthday uses today's date.
     */
    public DeviceCommand createDeviceCommand() {
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        if (user == null) {
            user = createDefaultUser();
        }
        DeviceCommand command = new DeviceCommand();
        command.setUserId(user.getUserId());
        Date birthday = user.getBirthday();
        Date date = birthday == null ? new Date() : birthday;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date.getTime());
        command.setYear(c.get(Calendar.YEAR));
        // Calendar months start at 0, so adding 1 sends 1 for January and 12 for December.
        command.setMonth(c.get(Calendar.MONTH) + 1);
        command.setDay(c.get(Calendar.DATE));
        command.setWeight((int) user.getWeight());
        command.setHeight((int) user.getHeight());
        command.setMetricUnit(user.getMetricUnit());
        DailyGoal goal = DataManager.getInstance().getActiveGoal();
        double distance;
        int dayKcals;
        int dayStep;
        long updateTime;
        if (goal != null) {
            dayStep = goal.getDayStep();
            dayKcals = goal.getDayKcals();
            distance = goal.getDayDistance();
            updateTime = goal.getUpdateTime();
        } else {
            distance = 500000.0;
            updateTime = 0L;
            dayStep = 8000;
            dayKcals = 250000;
        }
        long time = updateTime == 0L ? System.currentTimeMillis() : updateTime;
        // distance is a double and is truncated to int for SportGoal; 500000.0 stays 500000.
        command.setGoal(new SportGoal(dayStep, dayKcals, (int) distance, time));
        return command;
    }

    /**
     * Fills MAC, user and name from the stored device and selects the SDK mode from that name
     * before storing the command in BleManager; with no stored device the command keeps only the
     * user and goal fields.
     */
    public void sendDeviceInfo() {
        DeviceCommand command = createDeviceCommand();
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
        if (saved != null) {
            command.setMac(saved.getDeviceId());
            command.setUserId(saved.getUserId());
            command.setDeviceName(saved.getDeviceName());
            //选择设备
            selectDevice(command.getDeviceName());
        }
        BleManager.getInstance().setBleCommand(command);
    }


    /**
     * With a mode-4 device, or no saved device, time is synced only while the setting follows the
     * system clock; any other device is always synced.
     */
    public final void syncClockFormat() {
        if (isWatchConnected()) {
            DeviceSettingEntity setting = DeviceManager.getInstance().getSetting();
            if (setting.getTimeDisplayEntity().isFollowSystem()) {
                BleManager.getInstance().getProtocol().syncTime();
            }
        } else {
            BleManager.getInstance().getProtocol().syncTime();
        }
    }

    /**
     * Updates the command already held by BleManager in place instead of creating one, and returns
     * null when BleManager holds none, which callers use to skip weather and settings pushes.
     */
    public final DeviceCommand buildDeviceCommand() {
        DeviceCommand command = BleManager.getInstance().getBleCommand();
        if (command != null) {
            DailyGoal goal = DataManager.getInstance().getActiveGoal();
            if (goal == null) {
                command.setGoal(new SportGoal(8000, 250000, 500000));
            } else {
                command.setGoal(new SportGoal(goal.getDayStep(), goal.getDayKcals(), goal.getDayDistance()));
            }
            UserInfo2 user = DataManager.getInstance().getCurrentUser();
            if (user != null) {
                command.setHeight((int) user.getHeight());
                command.setWeight((int) user.getWeight());
                // Gender true is sent as 1 and false as 0.
                command.setGender(user.getGender() ? 1 : 0);
                command.setTempUnit(user.getTempUnit());
                command.setMetricUnit(user.getMetricUnit());

                Calendar c = Calendar.getInstance();
                // With no birthday the calendar keeps the current date, so the watch receives
                // today as the birth date.
                if (user.getBirthday() != null) {
                    c.setTimeInMillis(user.getBirthday().getTime());
                }
                command.setDay(c.get(Calendar.DATE));
                command.setMonth(c.get(Calendar.MONTH) + 1);
                command.setYear(c.get(Calendar.YEAR));
            }
        }
        return command;
    }

    public void resetCommandTime() {
        commandTime = 0L;
    }


    //查询并保存设备
    public boolean selectDevice(String deviceName) {

        // Looks the name up in BleDeviceManager and switches BleManager to that device's SDK id;
        // returns false and leaves the mode unchanged for unknown names.
        DeviceInfo2 bf = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), deviceName);
        if (bf != null) {
            int index = bf.getSdkId();
            //设置当前设备SDK_TYPE
            BleManager.getInstance().setMode(index);
            return true;
        }
        return false;

    }

    public void pushWatchAlarmSwitch() {
        DeviceSettingEntity setting = DeviceManager.getInstance().getSetting();
        // The stored flag is inverted before sending, so a true isSwitchWatchAlarm sends false.
        BleManager.getInstance().getProtocol().setWatchAlarmSwitch(!setting.isSwitchWatchAlarm());
    }



    /**
     * Reads cycle data from preferences and sends nothing when no last menstrual date is stored or
     * the period length is 0.
     */
    public void pushWomenHealth() {

        int period = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femalePeriodLength, 0);
        int menstrual = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLength, 0);
        boolean smart = PrefsUtil.getBoolean2(HitFitApplication.getInstance(), PrefKeys.femaleSwitch, false);
        String date = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.femaleMenstrualLast, "");
        if (FormatUtils.isBlank(date) || period == 0) return;

        WomenHealthCommand health = new WomenHealthCommand();
        health.setMenstrualLength(menstrual);
        health.setPeriodLength(period);
        health.setSmart(smart);
        health.setLastDate(date);

        BleManager.getInstance().getProtocol().setWomenHealth(health);
        Log.d("devlog", "setWomenHealth: sync ");
    }

    /**
     * The single connectedness test used throughout: protocol connect state 2.
     */
    public boolean isConnected() {
        return BleManager.getInstance().getProtocol().getConnectState() == 2;
    }


    /**
     * Picks the firmware-updating message when a firmware or dial update flag is set, otherwise
     * the connect-watch message.
     */
    public void showConnectTip(Context context) {
        if(getInstance().isUpdatingFirmware()){
            CommonDialogManager.getInstance().showMessageDialog(context,context.getString(R.string.toast_dfuUpdatingTip));
        }else {
            CommonDialogManager.getInstance().showMessageDialog(context,context.getString(R.string.toast_connectWatch));
        }
    }

    /**
     * Protocol connect state 1, used by getConnectionState to return 4.
     */
    public boolean isConnecting() {
        return BleManager.getInstance().getProtocol().getConnectState() == 1;
    }

    /**
     * The connection uses whatever SDK mode BleManager currently holds, which is logged;
     * selectDevice or sendDeviceInfo sets that mode.
     */
    public void connectDevice(BluetoothDevice device) {
        BleManager.getInstance().getProtocol().connect(device);
        BleLogger.getInstance().debug(LogType.CONNECT, "Connect", "startConnect : " + BleManager.getInstance().getMode());

    }


    /**
     * Posts DeviceInfoChangedEvent before resending the mode-specific settings so listeners
     * refresh first; nothing is sent when disconnected.
     */
    public void onUnitChanged() {
        Log.d("devlog", "changeUnit: change ");
        org.greenrobot.eventbus.EventBus.getDefault().post(new DeviceInfoChangedEvent());
        DeviceSettingEntity setting = DeviceManager.getInstance().getSetting();
        getInstance().applySettings(setting);
    }

    public boolean hasCurrentDevice() {
        return DataManager.getInstance().getCurrentDevice() != null;
    }


    /**
     * Returns at once when a command was stamped within 15 seconds or a sync started within 30
     * seconds with a non-zero state. Otherwise it stamps the start, sets state 1 and runs on a new
     * thread: firmware check, connection checks, sync start hook, time sync, protocol sync, then
     * device-specific pushes and pulls.
     */
    public void startSync(boolean fresh) {
        Log.d("BLEController", "start CMD_SYNC  checkSync " + isCommandPending() + "  syncData " + isSyncData());
        if (isCommandPending() || isSyncData()) return;
        syncStartTime = System.currentTimeMillis();
        syncState = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts its own thread and returns at once; it does nothing if this connection
                // cycle already checked.
                checkFirmwareUpdate();
                ConnectCheckManager.getInstance().checkAfterBleConnect();
                SyncStateManager.getInstance().onSyncStart();
                BleLogger.getInstance().debug(LogType.SYNC_DATA,"startSync"," ****** ");
                syncClockFormat();
                Log.d("BLEController", "CMD_SYNC_START");
                BleManager.getInstance().getProtocol().startSync();
                // isWatchConnected is true for mode-4 devices and when no device is saved; every
                // other device takes the last branch.
                if (isWatchConnected()) {

                    // Band branch for a fresh sync: pushes settings, alarms and heart rate, clears
                    // the band flag so it runs once, then disconnects.
                    if (HitFitApplication.getInstance().isBandDevice()&&fresh) {
                        Log.d("devlog_test_CMD_SYNC","run: banded  isConnect");
                        cacheAlarmList();
                        refreshDeviceSettings();
                        syncAlarms();
                        refreshHeartRateSetting();
                        HitFitApplication.getInstance().setBandDevice(false);
                        pushWatchAlarmSwitch();
                        disconnectDevice();
                    }
                    else if(fresh){
                        // Fresh sync: pulls alarms and watch settings, then pushes weather and the
                        // lighter settings set, and finally reconciles goals.
                        Log.d("devlog_test_CMD_SYNC","run: isConnect");
                        cacheAlarmList();
                        syncAlarms();
                        fetchWatchSettings();

                        //同步体温单位
                        DeviceCommand command = buildDeviceCommand();
                        // A null command means BleManager holds no command yet, so weather and
                        // settings are skipped together.
                        if (command != null) {
                            pushWeather();
                            pushSettingsOnSync(command);
                        }
                        // With the goal-switch feature the watch's goal is compared with the local
                        // one; without it the local goal is simply pushed.
                        if(isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.WATCH_GOAL_SWITCH.value())){
                            //同步本地数据
                            syncDailyActivity();
                        }else {
                            pushActivitySummary();
                        }

                    }else {
                        // Non-fresh refresh: optionally reconciles goals, then sends time, units
                        // and hand in one call and pulls watch settings.
                        Log.d("devlog_test_CMD_SYNC","run: refresh");
                        if(isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.WATCH_GOAL_SWITCH.value())){
                            //同步本地数据
                            syncDailyActivity();
                        }
                        pushTimeAndUnitSettings();
                        fetchWatchSettings();
                    }
                    // Battery is refreshed only on this branch.
                    refreshBattery();

                } else {
                    // Other SDKs: cache positions, send the alarm switch, push the full settings
                    // and sync alarms.
                    cacheAlarmList();
                    pushWatchAlarmSwitch();
                    refreshDeviceSettings();
                    syncAlarms();
                }


            }
        }).start();
    }

    public boolean isWatchBusy() {
        return BleManager.getInstance().getProtocol().isBusy();
    }

    public boolean isSdkReady() {
        return BleManager.getInstance().isEnabled();
    }

    /**
     * Reports schedule support from the protocol; syncAlarms and syncReminders use it to pick
     * reminders over clock alarms.
     */
    public boolean isCommandReady() {
        return BleManager.getInstance().getProtocol().isScheduleSupported();
    }


    /**
     * Chooses clock alarms when schedules are unsupported and reminders when they are supported;
     * both methods start their own threads, so this returns immediately.
     */
    public final void syncAlarms() {
        //刷新警报数据
        if (!isCommandReady()) {
            syncClockAlarms(null);
        }

        if (isCommandReady()) {
            syncReminders(null);
        }
    }

    /**
     * Converts a stored alarm into a protocol command; the seconds-since-midnight time becomes
     * minutes, for example 27000 becomes 450.
     */
    public final ReminderCommand buildAlarmCommand(ReminderEntity entity) {
        ReminderCommand alarm = new ReminderCommand();
        alarm.setRepeatBits(entity.getRepeat());
        alarm.setTimeMinutes(entity.getReminderTime() / 60L);
        alarm.setOpen(entity.getStatus());
        alarm.setLabel(entity.getMessage());
        alarm.setType(entity.getMessageType());
        alarm.setTimestamp(entity.getUpdateTime());
        return alarm;
    }

    public boolean isWatchReady() {
        return BleManager.getInstance().isBusy();
    }

    /**
     * Sends every stored alarm of the given type for the saved device: type 1 through
     * setSchedules, anything else through setAlarms. Nothing is sent without a saved device; an
     * empty stored list sends an empty list.
     */
    public void pushAlarms(int type) {
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
        if (saved != null) {
            List<ReminderEntity> alarms = DataManager.getInstance().getAlarmList(saved.getDeviceId(), type);
            List<ReminderCommand> clockData = new ArrayList<>();
            for (ReminderEntity entity : alarms) {
                ReminderCommand alarm = buildAlarmCommand(entity);
                clockData.add(alarm);

            }
            if (type == 1)
                BleManager.getInstance().getProtocol().setSchedules(clockData);
            else
                BleManager.getInstance().getProtocol().setAlarms(clockData);
        }
    }

    /**
     * True only when getConnectionState returns 2, meaning a device is saved but neither connected
     * nor connecting, and no firmware or dial update flag is set.
     */
    public boolean isReadyForUpdate() {
        Log.d("vendor1", "run: " + getConnectionState() + " --- " + isUpdatingFirmware());
        return getConnectionState() == 2 && !isUpdatingFirmware();
    }

    /**
     * True when no device is saved; with a saved device, true only if BleManager's mode is 4 or
     * the web entry for its name has SDK id 4.
     */
    public boolean isWatchConnected() {
        if (hasCurrentDevice()) {
            com.dorlebex.hitfitpro.common.entity.DeviceInfo2 dinfo = DataManager.getInstance().getCurrentDevice();
            if (dinfo != null) {
                DeviceInfo2 temp = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), dinfo.getDeviceName());
                if (BleManager.getInstance().getMode() == 4
                        || (temp != null && temp.getSdkId()
                        == 4)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Reads the watch's configuration on a worker thread and copies it into the local setting and
     * user: drink, sedentary and hand-wash via Gson, units and hand from the function config, and
     * heart rate from the health config. Then it saves and posts IndexHolder.
     */
    public final void fetchWatchSettings() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceConfig deviceConfig = BleManager.getInstance().getProtocol().getDeviceConfig();
                if (deviceConfig != null) {
                    Log.d("devlog", "run: heart rate switch " + (deviceConfig.getHealthConfig() != null && deviceConfig.getHealthConfig().isEnable()));
                    DeviceSettingEntity setting = DeviceManager.getInstance().getSetting();

                    //喝水提醒
                    if (deviceConfig.getDrinkConfig() != null) {
                        // The JSON round trip copies only fields whose names match between the SDK
                        // config class and the local entity; unmatched fields keep their default
                        // values.
                        setting.setDrinkEntity(new Gson().fromJson(new Gson().toJson(deviceConfig.getDrinkConfig()), DrinkEntity.class));
                    }

                    //久坐
                    if (deviceConfig.getSedentaryConfig() != null) {
                        setting.setSedentaryEntity(new Gson().fromJson(new Gson().toJson(deviceConfig.getSedentaryConfig()), SedentaryEntity.class));
                    }

                    //勿扰模式
                    deviceConfig.getNotDisturbConfig();

                    //功能配置
                    if (deviceConfig.getFunctionConfig() != null) {
                        UserInfo2 user = DataManager.getInstance().getCurrentUser();
                        if (user != null) {
                            // A true temperature unit or length unit flag is stored as 1 and false
                            // as 0, the same values pushTimeAndUnitSettings later compares with 1.
                            user.setTempUnit(deviceConfig.getFunctionConfig().isTemperatureUnit() ? 1 : 0);
                            user.setMetricUnit(deviceConfig.getFunctionConfig().isLengthUnit() ? 1 : 0);
                            DataManager.getInstance().saveUser(user);
                        }
                        // The watch reports right-handedness, so it is inverted to store
                        // left-handedness.
                        setting.setLeftHand(!deviceConfig.getFunctionConfig().isRightHand());
                    }
                    //洗⼿提醒
                    if (deviceConfig.getHandWashingConfig() != null) {
                        setting.setHandWashEntity(new Gson().fromJson(new Gson().toJson(deviceConfig.getHandWashingConfig()), HandWashEntity.class));
                    }

                    //心率
                    if (deviceConfig.getHealthConfig() != null) {
                        setting.setHeartRateOpen(deviceConfig.getHealthConfig().isEnable());
                    }
                    // Writes back the setting object obtained above and persists it before
                    // notifying listeners.
                    DeviceManager.getInstance().setSetting(setting);
                    DeviceManager.getInstance().save();

                    // Posted only when a config was read; the null branch below posts nothing.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IndexHolder());
                } else {
                    // No config from the watch: the local heart-rate switch is sent instead, so
                    // the watch follows the app.
                    DeviceSettingEntity setting = DeviceManager.getInstance().getSetting();
                    setHeartRateSwitch(setting.isHeartRateOpen());
                }
            }
        }).start();
    }

    public boolean isFirmwareMatched() {
        return firmwareMatched;
    }

    /**
     * When the protocol supports contacts, sends name and phone pairs; a null or empty contact
     * list still sends an empty list. A null contact entity throws inside the try and is printed.
     */
    public void pushContacts(DeviceSettingEntity setting) {
        try {
            if (BleManager.getInstance().getProtocol().isContactSupported()) {
                ContactEntity en = setting.getContactEntity();
                List<ContactEntity.Contact> list = en.getList();
                List<StringPair> li = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (ContactEntity.Contact ct : list) {
                        StringPair st = new StringPair();
                        st.setSecond(ct.getPhone());
                        st.setFirst(ct.getName());
                        li.add(st);
                    }
                }
                BleManager.getInstance().getProtocol().setContactsList(li);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any blank input means changed unless both are blank; otherwise plain string inequality.
     * Examples: ("", "") is false, ("", "[...]") true, identical JSON false.
     */
    public final boolean isAlarmChanged(String cache, String newAlarms) {

        Log.d("TAG", "checkAlarm: " + cache);
        Log.d("TAG", "checkAlarm2 : " + newAlarms);
        if (FormatUtils.isBlank(cache) || FormatUtils.isBlank(newAlarms)) {
            return !FormatUtils.isBlank(cache) || !FormatUtils.isBlank(newAlarms);
        }

        return !cache.equals(newAlarms);
    }

    /**
     * Same lookup pattern as isWatchConnected but for SDK id 5, and false when no device is saved.
     */
    public boolean isSdk5Device() {
        boolean s5 = false;
        if (hasCurrentDevice()) {
            com.dorlebex.hitfitpro.common.entity.DeviceInfo2 dinfo = DataManager.getInstance().getCurrentDevice();
            if (dinfo != null) {
                DeviceInfo2 temp = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), dinfo.getDeviceName());
                if (BleManager.getInstance().getMode() == 5
                        || (temp != null && temp.getSdkId()
                        == 5)) {
                    s5 = true;
                }
            }
        }
        return s5;
    }



    /**
     * First reconciles or pushes the daily goal depending on the device type, then pushes weather
     * and the full settings set when BleManager holds a command.
     */
    public void refreshDeviceSettings() {

        if (!isWatchConnected()) {
            //同步本地数据
            pushActivitySummary();
        }else {
            syncDailyActivity();
        }

        DeviceCommand command = buildDeviceCommand();
        if (command != null) {
            pushWeather();
            pushSettings(command);
        }
    }

    /**
     * Uses the absolute difference, so a commandTime set in the future also counts. Example: a
     * stamp 10 s ago is pending; at 16 s it is not and commandTime is reset to 0.
     */
    public boolean isCommandPending() {
        boolean pending = false;
        if (Math.abs(commandTime - System.currentTimeMillis()) < 15000) {
            pending = true;
        } else {
            commandTime = 0;
        }
        return pending;
    }

    /**
     * Same lookup pattern for SDK id 1.
     */
    public boolean isSdk1Device() {
        boolean s1 = false;
        if (hasCurrentDevice()) {
            com.dorlebex.hitfitpro.common.entity.DeviceInfo2 dinfo = DataManager.getInstance().getCurrentDevice();
            if (dinfo != null) {
                DeviceInfo2 temp = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), dinfo.getDeviceName());
                if (BleManager.getInstance().getMode() == 1
                        || (temp != null && temp.getSdkId()
                        == 1)) {
                    s1 = true;
                }
            }
        }
        return s1;
    }

    /**
     * Sends temperature unit, length unit, hand and time format in one command; skipped without a
     * current user. The time format is clock ^ 1, as in pushSettings.
     */
    public final void pushTimeAndUnitSettings() {
        DeviceSettingEntity setting = DeviceManager.getInstance().getSetting();
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        if (user == null) return;
        int clock = 0;

        if (setting.getTimeDisplayEntity().isFollowSystem()) {
            clock = DateFormat.is24HourFormat(HitFitApplication.getInstance()) ? 0 : 1;
        } else {
            clock = setting.getTimeDisplayEntity().getTimeDisPlay() == 0 ? 1 : 0;
        }
        //单位和左右手
        boolean unit = user.getTempUnit() == 1;
        boolean units = user.getMetricUnit() == 1;
        BleManager.getInstance().getProtocol().setTimeAndUnit(unit, units, setting.isLeftHand(), clock ^ 1);
    }

    /**
     * Asks the server for firmware data using the numeric web id, the UI version string and the
     * language code; Integer.valueOf throws NumberFormatException when the id is not numeric.
     */
    public final void requestFirmwareInfo(String uiVersion, DeviceInfo2 dinfo) {
        DeviceInfoRequest request = new DeviceInfoRequest();
        request.requestFirmwareInfo(

                Integer.valueOf(dinfo.getId()), uiVersion, LocaleUtils.getLanguageCode(),

                new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onFail(Object object) {
                        if (object != null) {
                            Log.v("DEV_TEST", "bean =" + object.toString());
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // Set before the response is inspected, so even an empty or malformed
                        // reply stops further checks until resetConnectionState.
                        firmwareRequested = true;
                        Log.d("firmware4", "run: ");
                        WatchFirmwareInfo2 bean = (WatchFirmwareInfo2) object;
                        if (bean != null) {
                            try {
                                List<FirmwareItem> ll = bean.getData2();
                                if (ll != null && ll.size() > 0) {
                                    for (FirmwareItem item : ll) {
                                        String firmNo = item.getFirmVer();
                                        String firm = getWatchVersion();
                                        Log.d("firmware5", "run: ");

                                        // Parsing and reprinting the watch version drops leading
                                        // zeros, so a watch version "0105" matches an item "105";
                                        // a non-numeric version throws and the exception is caught
                                        // below.
                                        if (firmNo != null && firmNo.equals(String.valueOf(Integer.parseInt(firm)))) {
                                            firmwareMatched = true;
                                            Log.d("firmware6", "run: ");

                                            // Once any item matches, update details are always
                                            // taken from the first item, and only when its type is
                                            // 1.
                                            if (ll.get(0).getType() == 1) {
                                                Log.d("firmware7", "run: ");
                                                firmwareUpdateInfo = new FirmwareUpdateInfo();
                                                firmwareUpdateInfo.setUrl(ll.get(0).getUrl());
                                                firmwareUpdateInfo.setMd5(ll.get(0).getMd5());
                                                firmwareUpdateInfo.setMinVer(ll.get(0).getFirmVer());
                                                firmwareUpdateInfo.setFinishType(ll.get(0).getExecAfterCompletion());
                                                firmwareUpdateAvailable = true;
                                            }

                                        }
                                        // Posted once per returned item, inside the loop, so
                                        // listeners may be notified several times per response.
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new FirmwareInfoEvent());
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    public boolean isSdk2Device() {
        boolean s2 = false;
        if (hasCurrentDevice()) {
            com.dorlebex.hitfitpro.common.entity.DeviceInfo2 dinfo = DataManager.getInstance().getCurrentDevice();
            if (dinfo != null) {
                DeviceInfo2 temp = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), dinfo.getDeviceName());
                if (BleManager.getInstance().getMode() == 2
                        || (temp != null && temp.getSdkId()
                        == 2)) {
                    s2 = true;
                }
            }
        }
        return s2;
    }


    /**
     * Worker-thread goal reconciliation: no watch goal means the local goal is pushed; otherwise
     * the newer timestamp wins. When the watch's is newer, the local goal, or a default one if
     * none exists, is updated, saved and announced; when the local one is newer nothing is sent.
     */
    public final void syncDailyActivity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SportGoal activity = BleManager.getInstance().getProtocol().getDailyGoal();
                DailyGoal model = DataManager.getInstance().getActiveGoal();

                if (activity == null) {
                    pushActivitySummary();
                    return;
                }
                if (model == null) {
                    // Default goal for users without one, with 8000 steps, 500000 distance and
                    // 250000 kcal, matching the defaults used elsewhere in this class.
                    model = new DailyGoal(
                            DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 21 * 60,
                            9 * 60, 0, 0, 0.0F, 0, 500000, 250000, 480
                    );
                }
                if (activity.getUpdateTime() > model.getUpdateTime()) {
                    model.setUpdateTime(activity.getUpdateTime());
                    model.setDayDistance(activity.getDistance());
                    model.setDayStep(activity.getStep());
                    model.setDayKcals(activity.getKcals());
                    DataManager.getInstance().saveGoal(model);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DeviceInfoChangedEvent());

                }

            }
        }).start();
    }


    //固件只检查一次
    public void checkFirmwareUpdate() {
        // Runs only when no response has been received, no check is in flight, no update was found
        // and no version matched; resetConnectionState restores all four conditions.
        if (!firmwareRequested && firmwareCheckIdle && !firmwareUpdateAvailable && !firmwareMatched) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getInstance().isConnected()) {
                            Log.d("firmware", "run: 1");
                            //ui版本 对比
                            DeviceInfo2 dinfo = getInstance().getCurrentDeviceInfo();
                            if (dinfo != null) {
                                // Cleared before the asynchronous read so another startSync in the
                                // meantime skips the check.
                                firmwareCheckIdle = false;
                                setWatchListener((code, data) -> {
                                    Log.d("firmware2", "run: ");
                                    if (code == 1) {
                                        UiStyleConfig result = (UiStyleConfig) data;
                                        // UI version string is the padded UI number, a dash and
                                        // the UI serial; it is cached in preferences and sent to
                                        // the server.
                                        String uiVersion = DateUtils.padTwoLong(result.getUiNum())
                                                + "-" + result.getUiSerial();
                                        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_UI_VERSION", uiVersion);
                                        Log.d("firmware3", "run: ");
                                        requestFirmwareInfo(uiVersion, dinfo);
                                    } else {
                                        Log.d("firmware3", "run: 2");
                                        // Only a failed UI read re-enables checking; success hands
                                        // off to requestFirmwareInfo.
                                        firmwareCheckIdle = true;
                                    }

                                });


                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public boolean isFirmwareUpdateAvailable() {
        return firmwareUpdateAvailable;
    }

    /**
     * Pushes the local goal with its update time; does nothing when no goal is stored.
     */
    public void pushActivitySummary() {
        DailyGoal mmodel = DataManager.getInstance().getActiveGoal();
        if (mmodel != null) {
            BleManager.getInstance().getProtocol().setDailyGoal(new SportGoal(mmodel.getDayStep(),
                    mmodel.getDayKcals(), mmodel.getDayDistance(), mmodel.getUpdateTime()));
        }
    }

    public final void pushNotificationSettings(DeviceSettingEntity setting, UserInfo2 user,boolean isClock24) {
        try {
            // Gson copies fields with matching names from the local switch entity into the SDK
            // command; the SMS flag is then recomputed by shouldNotifySms. The command is both
            // sent and cached in BleManager.
            NotificationCommand ns = new Gson().fromJson(new Gson().toJson(setting.getNotificationSwitchEntity()), NotificationCommand.class);
            ns.setSms(shouldNotifySms(setting.getNotificationSwitchEntity()));
            //左右手
            BleManager.getInstance().getProtocol().setNotificationSettings(ns, setting.isHeartRateOpen(),
                    user.getTempUnit() == 1, user.getMetricUnit() == 1, setting.isLeftHand(), (isClock24?0:1), false);

            //将通知保存
            BleManager.getInstance().cacheNotification(ns);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only within 30 seconds of syncStartTime and with a non-zero state; for example 20 s
     * after startSync with state 1 gives true, and after setSyncState it is false.
     */
    public boolean isSyncData() {
        Log.d("CMD_SYNC", "isSyncData: state" + syncState);
        return Math.abs(syncStartTime - System.currentTimeMillis()) <= 30 * 1000 && syncState != 0;
    }

    /**
     * Sends the three ICE strings in a fixed order; a missing entity sends the values of a new
     * IceEntity. A null setting sends nothing.
     */
    public void pushIceSettings(DeviceSettingEntity setting) {

        if (setting != null) {
            IceEntity en = setting.getIceEntity();
            if (en == null) en = new IceEntity();
            String a = en.getStringA();
            String b = en.getStringB();
            String c = en.getStringC();
            String[] values = new String[3];
            values[0] = a;
            values[1] = b;
            values[2] = c;
            BleManager.getInstance().getProtocol().setIceInfo(values);
        }

    }


    //推送通知
    public void pushNotificationSwitch(DeviceSettingEntity setting) {
        try {
            NotificationCommand ns = new Gson().fromJson(new Gson().toJson(setting.getNotificationSwitchEntity()), NotificationCommand.class);
            ns.setSms(shouldNotifySms(setting.getNotificationSwitchEntity()));

            //将通知保存
            BleManager.getInstance().cacheNotification(ns);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either a firmware update flag or a dial update flag in preferences counts as updating.
     */
    public boolean isUpdatingFirmware() {
        //判断固件升级中
        return PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", false)||
                PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
    }


    /**
     * Reads cached weather JSON from preferences, maps each entry field by field to a
     * WeatherCommand and sends the list only when it is non-empty. Malformed JSON makes Gson throw
     * before the try block, so the exception reaches the caller.
     */
    public void pushWeather() {

        String weatherListCache = PrefsUtil.getString2(HitFitApplication.getInstance(), "WEATHER_DATA2", "");
        List<WeatherEntity> weatherList = null;
        if (!FormatUtils.isBlank(weatherListCache)) {
            final Type type2 = new TypeToken<List<WeatherEntity>>() {
            }.getType();
            Gson gson2 = new Gson();
            weatherList = gson2.fromJson(weatherListCache, type2);
        }
        List<WeatherCommand> datas = new ArrayList<>();
        if (weatherList != null) {

            for (int i = 0; i < weatherList.size(); i++) {
                WeatherEntity item = weatherList.get(i);
                WeatherCommand we = new WeatherCommand();
                we.setCity(item.getCity());
                we.setCityId(item.getCityId());
                we.setDate(item.getDate());
                we.setMaxTemp(item.getMaxTemp());
                we.setMinTemp(item.getMinTemp());
                we.setNowTemp(item.getNowTemp());
                we.setPress(item.getPress());
                we.setWeatherCode(item.getWeatherCode());
                we.setWeek(item.getWeek());
                datas.add(we);
            }

            try {
                if (datas.size() > 0) {
                    BleLogger.getInstance().debug(LogType.WEATHER, "weather", "send " + new Gson().toJson(datas));
                    //send weather data
                    BleManager.getInstance().getProtocol().setWeather(datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SMS is reported on when the SMS switch is on, or when it is off but otherApp holds a JSON
     * list with at least one rule; a blank otherApp or an empty list gives false.
     */
    public final boolean shouldNotifySms(NotificationSwitchEntity app) {

        if (!app.isSms()) {
            String otherApp = app.getOtherApp();
            if (FormatUtils.isBlank(otherApp)) {
                return false;
            }
            List<AppFilterRule> rules = new Gson().fromJson(otherApp, new TypeToken<List<AppFilterRule>>() {
            }.getType());
            if (rules != null && rules.size() > 0) {
                return true;
            }
        }
        return app.isSms();
    }

    /**
     * BleManager.start() is called only when PermissionHelper.isGranted returns false.
     */
    public void checkBluetoothAndDisconnect(Context context) {
        PermissionHelper permissionHelper = new PermissionHelper();
        if (!permissionHelper.isGranted(context))
            BleManager.getInstance().start();
    }

    /**
     * Same lookup pattern for SDK id 3.
     */
    public boolean isSdk3Device() {
        boolean s3 = false;
        if (hasCurrentDevice()) {
            com.dorlebex.hitfitpro.common.entity.DeviceInfo2 dinfo = DataManager.getInstance().getCurrentDevice();
            if (dinfo != null) {
                DeviceInfo2 temp = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), dinfo.getDeviceName());
                if (BleManager.getInstance().getMode() == 3
                        || (temp != null && temp.getSdkId()
                        == 3)) {
                    s3 = true;
                }
            }
        }
        return s3;
    }

    /**
     * Clears battery cache, skin config and firmware state, then resets local device state. For
     * mode-4 devices (or none saved) that are connected, the watch is unbound first and the reset
     * runs in that callback, reporting true; otherwise it resets at once and reports false.
     */
    public void reconnectAndInit(ResultListener callback) {
        if (batteryManager != null) batteryManager.clearCache();
        //重置皮肤更新
        PreferenceHelper.putString(HitFitApplication.getInstance(), "skin_config", "");
        resetConnectionState();
        if (getInstance().isWatchConnected() && getInstance().isConnected()) {
            BleManager.getInstance().getProtocol().unbind((code, data) -> {
                initWatchDefaults();
                if (callback != null) {
                    callback.onResult(0, true);
                }
            });
        } else {
            initWatchDefaults();
            if (callback != null) callback.onResult(0, false);
        }
    }

    /**
     * Removes the system Bluetooth bond for the stored device's address; nothing happens without a
     * stored device.
     */
    public final void unbindDevice() {
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
        if (saved != null) {
            removeBondByAddress(saved.getDeviceId());
        }
    }


    /**
     * BluetoothDevice.removeBond is not public API, so it is called by reflection; failures are
     * logged and the loop continues. The address comparison is case-sensitive.
     */
    public void removeBondByAddress(String address) {
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null) {
                Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
                for (BluetoothDevice bluetoothDevice : bondedDevices) {
                    if (bluetoothDevice.getAddress() != null && bluetoothDevice.getAddress().equals(address)) {
                        try {
                            // Each matching bonded device is unbonded; every address that equals
                            // the argument is tried.
                            bluetoothDevice.getClass().getMethod("removeBond").invoke(bluetoothDevice);
                        } catch (Exception e) {
                            Log.e("TAG", e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public final void disconnectDevice() {
        BleManager.getInstance().getProtocol().disconnect();
    }

    /**
     * Resets the low-battery state only; the manager and its cache remain.
     */
    public void pauseBatteryMonitor() {
        if (batteryManager != null) {
            batteryManager.resetLowBatteryState();
        }
    }

    /**
     * Shows the low-battery tip when a manager exists; any exception from the dialog is ignored.
     */
    public void initBattery(Context context) {
        if (batteryManager != null) {
            try {
                batteryManager.showLowBatteryTip(context);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Skipped while connected or while a firmware or dial update flag is set; the stored address
     * is uppercased before reconnecting.
     */
    public void reconnectDevice() {
        try {
            if (!getInstance().isConnected() && !getInstance().isUpdatingFirmware()) {
                Log.d("vendor_dfu", "reConnectDevice: ");
                com.dorlebex.hitfitpro.common.entity.DeviceInfo2 saved = DataManager.getInstance().getCurrentDevice();
                if (saved != null && saved.getDeviceId() != null) {
                    BleManager.getInstance().getProtocol().reconnect(saved.getDeviceId().toUpperCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // Last phone position known to LocationHelper (updated by its location requests).
    public double getLatitude() {
        return LocationHelper.latitude;
    }

    public double getLongitude() {
        return LocationHelper.longitude;
    }

    /**
     * Closes other dialogs and asks the user to enable Bluetooth; on confirm it opens the system
     * enable request, which needs BLUETOOTH_CONNECT on Android 12 and later, so without that
     * permission confirm only closes the dialog.
     */
    public void showOpenBleDialog(Context context) {
        CommonDialogManager.getInstance().dismissAll();
        CommonDialogManager.getInstance().showCommonDialog(context, context.getString(R.string.scan_blueToothClose),
                context.getString(R.string.scan_later), context.getString(R.string.scan_ok));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                CommonDialogManager.getInstance().dismissAll();
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S
                        || androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT)
                        == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    android.content.Intent intent = new android.content.Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    if (!(context instanceof android.app.Activity)) {
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }
        });
    }

    // Reads the medal (level) records from the band; the listener gets the protocol status and a
    // List<LevelRecord>, or -1 when the read fails.
    public void readMedals(ResultListener listener) {
        try {
            BleManager.getInstance().getProtocol().queryCustomLabels(new DataCallback() {
                @Override
                public void onData(int code, Object data) {
                    if (listener != null) listener.onResult(code, data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while issuing the query reach here; failures reported later
            // come through onData with the protocol's own code.
            if (listener != null) listener.onResult(-1, null);
        }
    }

    // Pushes the stored medals back to the band as level records.
    public void writeMedals(List<MedalEntity> medals) {
        if (!isConnected() || medals == null) return;
        List<LevelRecord> records = new ArrayList<>();
        for (MedalEntity medal : medals) {
            LevelRecord record = new LevelRecord();
            // Medal number becomes the record level, medal type the count and medal time the
            // timestamp; nothing is sent when disconnected or when the list is null.
            record.setLevel(medal.getNumber());
            record.setCount(medal.getType());
            record.setTimestamp(medal.getTime());
            records.add(record);
        }
        BleManager.getInstance().getProtocol().setLevelRecords(records);
    }

}
