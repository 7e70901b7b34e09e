/*
 * Declares every request and query a band session may take, each with a default body, so
 * implementations override only what their device handles. The defaults form chains of one-line
 * forwards that end in an empty body, a constant, or a static helper given this session:
 * ConnectionListeners, DeviceStatus, WatchUtils, WatchSettings, WatchEvents or SyncController.
 * Overriding the deepest link serves every name above it, while overriding a middle link cuts off
 * the links below it. Within this interface no chain loops back, so a default that called a name
 * higher in its own chain would recurse without end. Several DeviceListener members join these
 * same chains.
 */
package session;

import android.bluetooth.BluetoothDevice;
import android.service.notification.StatusBarNotification;

import com.dorlebex.ble.entity.cmd.CalendarData;
import com.dorlebex.ble.entity.cmd.CommandConfig;
import com.dorlebex.ble.entity.cmd.CommandPacket;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.ble.entity.cmd.ExerciseTargetCommand;
import com.dorlebex.ble.entity.cmd.MenstruationCommand;
import com.dorlebex.ble.entity.cmd.NotificationCommand;
import com.dorlebex.ble.entity.cmd.ReminderCommand;
import com.dorlebex.ble.entity.cmd.SportGoal;
import com.dorlebex.ble.entity.cmd.VelveVioCmd;
import com.dorlebex.ble.entity.cmd.WeatherCommand;
import com.dorlebex.ble.entity.cmd.WomenHealthCommand;
import com.dorlebex.ble.sdk.ht.entity.DeviceConfig;
import com.dorlebex.ble.sdk.ht.entity.GameRank;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.device.DeviceListener;
import bluetooth.callback.DataCallback;

/**
 * One connected band, whatever its protocol. BleManager hands out the session of the current
 * connection mode: WristbandSyncManager (FitCloud/wristband2), WatchService (MediaTek text
 * protocol), WatchCommandSender (Dalvanex) or a connector's own session.
 *
 * Every member has a default, so a session overrides only what its device supports; a request
 * the device cannot serve is dropped and a query answers 0, false, "" or null. The app-facing
 * requests (connect, setAlarms, pushNotification, ...) forward to the names the sessions
 * implement (connectDevice, setAlarms, sendNotification, ...), which in turn fall back along
 * the other sessions' names, so each request reaches whichever form a session implements.
 * It is also the DeviceListener whose static default bodies are in app.device.DeviceCallbacks.
 */
public interface DeviceSession extends DeviceListener {

    // ---- connection ---------------------------------------------------------------------

    default void connect(String address) {
        // The chain runs connect, connectDevice, connectByAddress, then reConnect, which is empty.
        // reconnect enters at the top through connect.
        connectDevice(address);
    }

    default void connect(BluetoothDevice device) {
        connectDevice(device);
    }

    default void reconnect(String address) {
        connect(address);
    }

    default void connectDevice(String address) {
        connectByAddress(address);
    }

    default void connectByAddress(String address) {
        reConnect(address);
    }

    default void reConnect(String address) {
    }

    default void connectDevice(BluetoothDevice device) {
        // The device form ends at connectSelectedDevice and never meets the address chain, so a
        // session that handles both must override a link in each.
        connectSelectedDevice(device);
    }

    default void connectSelectedDevice(BluetoothDevice device) {
    }

    default void disconnect() {
        // disconnect ends at an empty disconnectDevice, and unbind likewise ends at unpairDevice;
        // unbindCurrentDevice is not linked to either.
        disconnectDevice();
    }

    default void disconnectDevice() {
    }

    default void unbind(DataCallback callback) {
        unpairDevice(callback);
    }

    default void unpairDevice(DataCallback callback) {
    }

    default void unbindCurrentDevice() {
    }

    /** 0 disconnected, 1 connecting, 2 connected. */
    default int getConnectState() {
        // All five state getters read getConnectionState, so one override answers them all. The
        // default 0 reads as disconnected, and hasCurrentDevice returns the state number rather
        // than a yes or no.
        return getConnectionState();
    }

    default int getProtocolState() {
        return getConnectionState();
    }

    default int getPushState() {
        return getConnectionState();
    }

    default int hasCurrentDevice() {
        return getConnectionState();
    }

    default int getConnectionState() {
        return 0;
    }

    default int getState() {
        return getConnectionState();
    }

    default boolean isConnected() {
        // Only state 2 counts, so connecting (1) is not connected; isAvailable, isActive and
        // isLinked inherit this.
        return getConnectionState() == 2;
    }

    default void updateConnection(boolean connected) {
    }

    default void onConnectionChanged(boolean connected) {
    }

    default void onBondChanged(boolean bonded) {
    }

    default void setPairing(boolean pairing) {
        // Forwards only to onPairingChanged; isPaired, isBonded and isBound are separate and stay
        // false unless overridden.
        onPairingChanged(pairing);
    }

    default void onPairingChanged(boolean paired) {
    }

    default boolean isPaired() {
        return false;
    }

    default boolean isBonded() {
        return false;
    }

    default boolean isBound() {
        return false;
    }

    default boolean isReady() {
        return false;
    }

    default boolean isEnabled() {
        return false;
    }

    default void setEnabled(boolean enabled) {
        // This goes to DeviceStatus. The ConnectionListeners switch is setListenerEnabled instead,
        // and the two are independent.
        DeviceStatus.setEnabled(this, enabled);
    }

    default void refreshStatus() {
        DeviceStatus.refresh(this);
    }

    default int getAttemptCount() {
        return 0;
    }

    default void setAttemptCount(int attemptCount) {
    }

    default int getRetryCount() {
        return 0;
    }

    default void attachListener() {
        // Calling it again with the same connector does nothing, so it can be repeated on every
        // connection.
        ConnectionListeners.attach(this);
    }

    default void setListenerEnabled(boolean enabled) {
        ConnectionListeners.setEnabled(this, enabled);
    }

    // ---- device facts ---------------------------------------------------------------------

    default String getDeviceName() {
        return "";
    }

    default String getDeviceAddress() {
        // The address comes from WatchUtils for this session, and getAddress returns the same
        // value.
        return WatchUtils.getMacAddress(this);
    }

    default String getVersion() {
        // getVersion, getAppVersion and getFirmwareVersion chain in that order and default to an
        // empty string.
        return getAppVersion();
    }

    default String getAppVersion() {
        return getFirmwareVersion();
    }

    default String getFirmwareVersion() {
        return "";
    }

    default String getSdkVersion() {
        return WatchUtils.readSdkVersion(this);
    }

    default String getSource() {
        // getSource and getProtocolName share one answer, as do getProjectId and getProjectCode.
        return getProtocolName();
    }

    default String getProtocolName() {
        return "";
    }

    default String getProjectId() {
        return getProjectCode();
    }

    default String getProjectCode() {
        return "";
    }

    default int getDeviceType() {
        return 0;
    }

    default int getBatteryPower() {
        // getBatteryPower and getBatteryPercentage share one answer, 0 by default.
        // updateBatteryLevel feeds neither; it is an empty hook.
        return getBatteryPercentage();
    }

    default int getBatteryPercentage() {
        return 0;
    }

    default void updateBatteryLevel(int batteryLevel) {
    }

    default boolean isCharging() {
        return false;
    }

    default boolean isWearing() {
        return false;
    }

    default void updateState(int state) {
    }

    default int getLastError() {
        // The default is -1, the one query here that doesn't default to 0, false, an empty string
        // or null.
        return -1;
    }

    default boolean isSupported() {
        return false;
    }

    default boolean isBusy() {
        return false;
    }

    default DeviceConfig getDeviceConfig() {
        // getDeviceConfig falls through getWristbandSettings to getDeviceInfo, which is null by
        // default, so callers must handle null.
        return getWristbandSettings();
    }

    default DeviceConfig getWristbandSettings() {
        return getDeviceInfo();
    }

    default DeviceConfig getDeviceInfo() {
        return null;
    }

    default CommandConfig getConfig() {
        return null;
    }

    default void setConfig(CommandConfig config) {
        // setConfig and updateSettings go to different WatchUtils methods. getConfig is not linked
        // to either and answers null.
        WatchUtils.applySettings(this, config);
    }

    default void updateSettings(CommandConfig config) {
        WatchUtils.updateSettings(this, config);
    }

    default void refreshConfig() {
    }

    default void loadSettings() {
        WatchSettings.load(this);
    }

    default void updateWatchSettings(boolean clearData, boolean reset) {
        WatchSettings.update(this, clearData, reset);
    }

    default void readWatchInfo(DataCallback callback) {
        // readWatchInfo and readUiInfo both reach getDialUiInfo with the same callback, so one
        // override answers both.
        getDialUiInfo(callback);
    }

    default void readUiInfo(DataCallback callback) {
        getDialUiInfo(callback);
    }

    default void getDialUiInfo(DataCallback callback) {
    }

    default List getWatchPositions() {
        // getWatchPositions defers to getDialIndexes; both return null by default, as does
        // getDeviceList.
        return getDialIndexes();
    }

    default List getDialIndexes() {
        return null;
    }

    default List getDeviceList() {
        return null;
    }

    default void getDeviceData() {
    }

    default void sendDeviceInfo() {
        // sendDeviceInfo and requestDeviceInfo both end in the empty getDeviceData.
        requestDeviceInfo();
    }

    default void requestDeviceInfo() {
        getDeviceData();
    }

    default void confirmDeviceData() {
    }

    default void onNotifyReady() {
    }

    default boolean isContactSupported() {
        // Each support check pairs an app-facing name with the sessions' name: contacts,
        // isIceSupported through custom labels, supportsOutlook through email, and
        // supportsExtendedApps through isAncsExtraSupported. All are false by default.
        return isContactsSupported();
    }

    default boolean isContactsSupported() {
        return false;
    }

    default boolean isIceSupported() {
        return isCustomLabelSupported();
    }

    default boolean isCustomLabelSupported() {
        return false;
    }

    /** Schedules are band feature 282 (the schedule list's read and write need it). */
    default boolean isScheduleSupported() {
        return isFeature282Supported();
    }

    default boolean supportsOutlook() {
        return isEmailSupported();
    }

    default boolean isEmailSupported() {
        return false;
    }

    default boolean supportsExtendedApps() {
        return isAncsExtraSupported();
    }

    default boolean isAncsExtraSupported() {
        return false;
    }

    /**
     * The feature flags 282 to 287 are independent and all false by default; only 282 decides
     * isScheduleSupported.
     */
    default boolean isFeature282Supported() {
        return false;
    }

    default boolean isFeature284Supported() {
        return false;
    }

    default boolean isFeature286Supported() {
        return false;
    }

    default boolean isFeature287Supported() {
        return false;
    }

    default int[] toDfuErrorCodes(Throwable error) {
        // toDfuErrorCodes and mapError both end in mapException, whose default null means no
        // mapping.
        return mapException(error);
    }

    default int[] mapException(Throwable error) {
        return null;
    }

    // ---- sync -----------------------------------------------------------------------------

    default void startSync() {
        // startSync, syncHistoryData and syncData all end in SyncController.start with this
        // session.
        syncHistoryData();
    }

    default void syncHistoryData() {
        syncData();
    }

    default void syncData() {
        SyncController.start(this);
    }

    default void stopSync() {
        // stopSync reaches SyncController through setSyncState(false). isSyncing doesn't read
        // SyncController and stays false unless overridden.
        setSyncState(false);
    }

    default void setSyncState(boolean syncing) {
        SyncController.setSyncing(this, syncing);
    }

    default boolean isSyncing() {
        return false;
    }

    default boolean isSyncEnabled() {
        return false;
    }

    default void syncTime() {
    }

    default void sendTimeData(CalendarData data) {
    }

    default void syncEvents() {
        // Event sync and sensor states go to WatchEvents and WatchSettings with this session, and
        // the flags pass through unchanged.
        WatchEvents.syncEvents(this);
    }

    default void syncSensorStates() {
        WatchSettings.syncSensorStates(this);
    }

    default void setSensorStates(boolean heartRateOpen, boolean spo2Open) {
        WatchSettings.setSensorStates(this, heartRateOpen, spo2Open);
    }

    default List getHistory() {
        // getHistory answers null by default; updateHistory, handleRecords and the list callbacks
        // below are empty hooks.
        return null;
    }

    default void updateHistory(List records) {
    }

    default void handleRecords(List records) {
    }

    default void onHistoryList(List<Serializable> historyList) {
    }

    default void onRecordList(List<Serializable> recordList) {
    }

    default void clearPending() {
    }

    // ---- reset ----------------------------------------------------------------------------

    default void reset() {
        // reset, resetDevice and restart all end in resetWatch and then WatchUtils.resetWatch.
        // restart enters one link lower and skips resetDevice.
        resetDevice();
    }

    default void restart() {
        resetWristband2();
    }

    default void resetProtocol() {
        // This only clears pending work through clearPending, which is empty by default; it never
        // reaches the reset chain.
        clearPending();
    }

    default void resetDevice(String deviceId) {
        // The id is not used here; only a session that overrides this form can use it.
        resetDevice();
    }

    default void resetDevice() {
        resetWristband2();
    }

    default void resetWristband2() {
        resetWatch();
    }

    default void resetWatch() {
        WatchUtils.resetWatch(this);
    }

    /**
     * No link of the reset chain calls onReset.
     */
    default void onReset() {
    }

    default void findWristband2() {
        // This reaches the empty findWatch, so overriding findWatch serves both names.
        findWatch();
    }

    default void findWatch() {
    }

    // ---- settings pushed to the band ------------------------------------------------------

    default void pushUserInfo(DeviceCommand info) {
        // pushUserInfo and setPersonalInfo both end in the empty setUserInfo.
        setPersonalInfo(info);
    }

    default void setPersonalInfo(DeviceCommand info) {
        setUserInfo(info);
    }

    default void setUserInfo(DeviceCommand info) {
    }

    /** Daily step / calorie / distance goal. */
    default void setDailyGoal(SportGoal goal) {
        if (goal != null) {
            // A null goal sends nothing. Otherwise step, kcal, distance and update time are
            // copied, in that order, into the band's target.
            setExerciseTarget2(new ExerciseTargetCommand(goal.getStep(), goal.getKcals(), goal.getDistance(),
                    goal.getUpdateTime()));
        }
    }

    default void setExerciseTarget2(ExerciseTargetCommand target) {
    }

    default SportGoal getDailyGoal() {
        // The goal is read back through getWristbandStatus, so overriding that one method also
        // serves getDailyGoal. A null status gives a null goal.
        ExerciseTargetCommand target = getWristbandStatus();
        if (target == null) {
            return null;
        }
        return new SportGoal(target.getStep(), target.getCalorie(), target.getDistance(), target.getTimestamp());
    }

    default ExerciseTargetCommand getWristbandStatus() {
        return null;
    }

    default void setAlarms(List<ReminderCommand> alarms) {
        // setAlarms and syncAlarms end in updateAlarmList, which passes the raw list to
        // WatchUtils.updateAlarms.
        syncAlarms(alarms);
    }

    default void syncAlarms(List<ReminderCommand> alarms) {
        updateAlarmList(alarms);
    }

    default void updateAlarmList(List list) {
        WatchUtils.updateAlarms(this, list);
    }

    default void setSchedules(List<ReminderCommand> schedules) {
        // syncAlarmSettings sits on the schedule chain, not the alarm one; both names end in the
        // empty syncSchedules.
        syncAlarmSettings(schedules);
    }

    default void syncAlarmSettings(List<ReminderCommand> schedules) {
        syncSchedules(schedules);
    }

    default void syncSchedules(List<ReminderCommand> schedules) {
    }

    default void readClockAlarms(DataCallback callback) {
        // Clock alarms are read through getAlarms, which setAlarm(DataCallback) also reaches.
        getAlarms(callback);
    }

    default void getAlarms(DataCallback callback) {
    }

    default void readSchedules(DataCallback callback) {
        getSchedules(callback);
    }

    default void getSchedules(DataCallback callback) {
    }

    default void setChangeScheduleAllowed(boolean allow) {
    }

    default void uploadAlarmList(List habits) {
        // Passes the list unchanged to setHabits.
        setHabits(habits);
    }

    default void setHabits(List habits) {
    }

    default void setContactsList(List contacts) {
    }

    default void setWeather(List<WeatherCommand> weather) {
        // The typed list goes on to sendWeather as a raw List; sendWeather is empty by default.
        sendWeather(weather);
    }

    default void sendWeather(List weather) {
    }

    default void setSedentaryReminder(ReminderCommand command) {
        // The sedentary, drink and hand-wash reminders each pass the same command one link down to
        // an empty body; hand washing ends in setHandWashingTimeZone.
        setSedentaryAlert(command);
    }

    default void setSedentaryAlert(ReminderCommand command) {
    }

    default void setDrinkReminder(ReminderCommand command) {
        setDrinkWaterReminder(command);
    }

    default void setDrinkWaterReminder(ReminderCommand command) {
    }

    default void setHandWashReminder(ReminderCommand command) {
        setHandWashingTimeZone(command);
    }

    default void setHandWashingTimeZone(ReminderCommand command) {
    }

    default void setNotDisturb(ReminderCommand command) {
        // Two hops: setNotDisturb, then setDoNotDisturbMode, then the empty setDoNotDisturb.
        setDoNotDisturbMode(command);
    }

    default void setDoNotDisturbMode(ReminderCommand command) {
        setDoNotDisturb(command);
    }

    default void setDoNotDisturb(ReminderCommand command) {
    }

    default void sendCommandState(ReminderCommand command) {
    }

    default void sendCommand(ReminderCommand command) {
        // sendCommand and writeCommand go to separate WatchUtils methods.
        WatchUtils.sendCommand(this, command);
    }

    default void writeCommand(ReminderCommand command) {
        WatchUtils.writeCommand(this, command);
    }

    default void onCommandAck(ReminderCommand command) {
    }

    /** Turn-wrist lighting (gesture) switch and its active window in minutes of the day. */
    default void setGesture(boolean enabled, int startMinutes, int endMinutes) {
        // The three values reach WatchUtils.applyConfig through setTurnWristLighting and
        // configureMonitor, in the same order.
        setTurnWristLighting(enabled, startMinutes, endMinutes);
    }

    default void setTurnWristLighting(boolean enabled, int startMinutes, int endMinutes) {
        configureMonitor(enabled, startMinutes, endMinutes);
    }

    default void configureMonitor(boolean enabled, int hour, int minute) {
        WatchUtils.applyConfig(this, enabled, hour, minute);
    }

    default void setGestureAndHeartRate(boolean gesture, boolean heartRate) {
        // Both flags pass by position to setDeviceConfig, gesture first.
        setDeviceConfig(gesture, heartRate);
    }

    default void setDeviceConfig(boolean gesture, boolean heartRate) {
    }

    default void setHeartRateMonitor(boolean enabled) {
        // Both heart-rate names end in setHealthyMonitor, so one override covers them.
        setHealthyMonitor(enabled);
    }

    default void setHeartRateSwitch(boolean enabled) {
        setHealthyMonitor(enabled);
    }

    default void setHealthyMonitor(boolean enabled) {
    }

    default void setLeftHand(boolean leftHand) {
        // Passes the flag unchanged to switchHand.
        switchHand(leftHand);
    }

    default void switchHand(boolean leftHand) {
    }

    /**
     * Notification switches plus the function flags (temperature unit, length unit, wear hand,
     * time format 0 = 24 h, anti-lost).
     */
    default void setNotificationSettings(NotificationCommand notification, boolean strengthenTest, boolean tempUnit,
                                         boolean lengthUnit, boolean leftHand, int timeFormat, boolean preventLost) {
        // Passes on through applyFunctionSettings to onSettingsChanged, whose parameters take the
        // flags by position: strengthenTest as a, tempUnit as b, lengthUnit as c, leftHand as d,
        // timeFormat as value and preventLost as e.
        applyFunctionSettings(notification, strengthenTest, tempUnit, lengthUnit, leftHand, timeFormat, preventLost);
    }

    default void applyFunctionSettings(NotificationCommand notification, boolean strengthenTest, boolean tempUnit,
                                       boolean lengthUnit, boolean leftHand, int timeFormat, boolean preventLost) {
        onSettingsChanged(notification, strengthenTest, tempUnit, lengthUnit, leftHand, timeFormat, preventLost);
    }

    default void onSettingsChanged(NotificationCommand notification, boolean a, boolean b, boolean c, boolean d,
                                   int value, boolean e) {
    }

    /**
     * No default here calls onModeChanged; it runs only when something calls it directly.
     */
    default void onModeChanged(boolean a, boolean b, boolean c, int value) {
    }

    default void setTimeAndUnit(boolean tempUnit, boolean lengthUnit, boolean leftHand, int timeFormat) {
        // Passes the four values to setFunctionConfig2 in the same order.
        setFunctionConfig2(tempUnit, lengthUnit, leftHand, timeFormat);
    }

    default void setFunctionConfig2(boolean tempUnit, boolean lengthUnit, boolean leftHand, int timeFormat) {
    }

    default void setWatchAlarmSwitch(boolean enabled) {
    }

    default void setWatchStatus(int status) {
        // setWatchStatus and setMode both end in setWorkMode.
        setWorkMode(status);
    }

    default void setWorkMode(int mode) {
    }

    default void setRequestId(int id) {
    }

    default void setVolume(int volume) {
    }

    default void setChildLock(boolean lock, String password) {
    }

    default void setGameLock(boolean lock, String password, int start, int end) {
    }

    default void setIceInfo(String[] values) {
        // The ICE values are sent as the custom label list.
        setCustomLabelList(values);
    }

    default void setCustomLabelList(String[] labels) {
    }

    default void queryCustomLabels(DataCallback callback) {
    }

    default void setWomenHealth(WomenHealthCommand health) {
        if (health != null) {
            // A null argument sends nothing. This form always enables the reminder, while in send
            // the VelveVioCmd's own flag decides.
            setMenstruationWithModel(toMenstruation(true, health.getPeriodLength(), health.getMenstrualLength(),
                    health.getLastDate()));
        }
    }

    default void send(VelveVioCmd command) {
        if (command != null) {
            setMenstruationWithModel(toMenstruation(command.isReminderEnabled(), command.getPeriodLength(),
                    command.getMenstrualLength(), command.getLastMenstruation()));
        }
    }

    default void setMenstruationWithModel(MenstruationCommand command) {
    }

    /**
     * Cycle settings in the band's form: cycle is the whole cycle's days (the app's period length), duration the
     * bleeding days (its menstrual length); the last period date is "yyyy-MM-dd".
     */
    static MenstruationCommand toMenstruation(boolean enabled, int cycle, int duration, String lastDate) {
        // This is a static interface method, so it is called as DeviceSession.toMenstruation;
        // implementing classes don't inherit it.
        MenstruationCommand command = new MenstruationCommand();
        command.setEnabled(enabled);
        command.setCycle(cycle);
        command.setDuration(duration);
        Date date = null;
        if (lastDate != null) {
            try {
                // Locale.US keeps digit parsing independent of the device locale. The date is read
                // in the default time zone, at midnight. Parsing is lenient by default, so an
                // out-of-range month or day rolls over instead of failing, and any text after the
                // date is ignored.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(lastDate);
            } catch (Exception ignored) {
                // an unreadable date is sent as none
            }
        }
        // A null or unreadable date leaves the latest date null.
        command.setLatestDate(date);
        return command;
    }

    default void setCameraMode(boolean open) {
        openOrCloseCamera(open);
    }

    default void openOrCloseCamera(boolean open) {
        // The flag is inverted here because this parameter means close: setCameraMode(true) ends
        // as setCameraStatus2(false).
        setCameraStatus2(!open);
    }

    default void setCameraStatus2(boolean close) {
    }

    // ---- games ----------------------------------------------------------------------------

    default void getGameSkinInfo(DataCallback callback) {
        // getGameSkinInfo and getWatchGameConfig both reach getGamePushInfo, so one override
        // answers both with the same callback.
        getGamePushInfo(callback);
    }

    default void getGamePushInfo(DataCallback callback) {
    }

    /** The order of the games on the band. */
    default void getWatchGameConfig(DataCallback callback) {
        getGamePushInfo(callback);
    }

    default void pushGameRank(List<GameRank> ranks) {
        // The typed rank list passes on as a raw List.
        setGameRank(ranks);
    }

    default void setGameRank(List ranks) {
    }

    default void selectGameType(int type) {
        // Selecting a type asks for that type's score through getGameScore.
        getGameScore(type);
    }

    default void getGameScore(int type) {
    }

    // ---- notifications, calls, messages ---------------------------------------------------

    default void sendNotification(StatusBarNotification notification) {
        // A posted notification passes through forwardNotification and onNotificationPosted to
        // WatchEvents. The overloads that take an int type use the separate message chain.
        forwardNotification(notification);
    }

    default void forwardNotification(StatusBarNotification notification) {
        onNotificationPosted(notification);
    }

    default void onNotificationPosted(StatusBarNotification notification) {
        WatchEvents.onNotificationPosted(this, notification);
    }

    default void registerNotificationListener() {
        // Hands registration to WatchEvents with this session.
        WatchEvents.register(this);
    }

    /** Push of a phone notification: type, then the fields the band's protocol takes. */
    default void pushNotification(int type, Object... args) {
        // All six entry names pass the type and the same argument array to sendNotification(int,
        // ...), then to sendNotificationAction, and end in the empty sendMessage.
        sendNotification(type, args);
    }

    default void sendAppMessage(int type, Object... args) {
        sendNotification(type, args);
    }

    default void sendTextMessage(int type, Object... args) {
        sendNotification(type, args);
    }

    default void sendCallEvent(int type, Object... args) {
        sendNotification(type, args);
    }

    default void sendCallSignal(int type, Object... args) {
        sendNotification(type, args);
    }

    default void sendMissedCall(int type, Object... args) {
        sendNotification(type, args);
    }

    /** Message of the given kind (0 call, 1 SMS, 2 app) with its fields. */
    default void sendNotification(int type, Object... args) {
        sendNotificationAction(type, args);
    }

    default void sendNotificationAction(int type, Object... args) {
        sendMessage(type, args);
    }

    default void sendMessage(int type, Object... args) {
    }

    default void setMessageOption(boolean enabled, String name, int type, int value) {
    }

    /** Ends the band's call display (call answered or hung up on the phone). */
    default void endCall() {
        // Traced: sendCallSignal(0, 0) boxes the second 0 into a one-element array and reaches
        // sendMessage as type 0, the call kind, with args {0}.
        sendCallSignal(0, 0);
    }

    default void sendRetSetCommand(boolean connected) {
    }

    default void sendAllStatuses() {
    }

    default void sendList(List lines) {
        // Hands the lines to WatchUtils.sendList with this session.
        WatchUtils.sendList(this, lines);
    }

    default void updateTexts(String[] texts) {
    }

    default void onStringsReceived(String[] strings) {
    }

    default void onPacketReceived(CommandPacket packet) {
    }

    default void onNameChanged(boolean changed, String name) {
    }

    default void updateTransferStatus(boolean active, int current, int total) {
        // This goes to WatchUtils; setTransfer takes the other path, to the empty
        // onTransferProgress.
        WatchUtils.notifyTransferStatus(this, active, current, total);
    }

    default void onTransferProgress(boolean active, String status, int current, int total) {
    }

    // ---- data callbacks -------------------------------------------------------------------

    default void setHeartRateCallback(DataCallback callback) {
        // Each setXCallback passes the callback to its matching onX hook, and all of these hooks
        // are empty by default.
        onHeartRate(callback);
    }

    default void setStepCallback(DataCallback callback) {
        onStepCount(callback);
    }

    default void setMeasurementCallback(DataCallback callback) {
        onMeasurement(callback);
    }

    default void setDataSyncCallback(DataCallback callback) {
        onDataSync(callback);
    }

    default void setStatusCallback(DataCallback callback) {
        onStatusUpdate(callback);
    }

    default void setErrorCallback(DataCallback callback) {
        onErrorReported(callback);
    }

    default void onHeartRate(DataCallback callback) {
    }

    default void onStepCount(DataCallback callback) {
    }

    default void onMeasurement(DataCallback callback) {
    }

    default void onDataSync(DataCallback callback) {
    }

    default void onStatusUpdate(DataCallback callback) {
    }

    default void onErrorReported(DataCallback callback) {
    }
    // ---- DeviceListener members without a session-specific form ----------------------------

    @Override
    default void onResponse(DataCallback callback) {
    }

    /**
     * Like onResponse, these DataCallback hooks lead nowhere. sendCommand(DataCallback) is a
     * different overload from sendCommand(ReminderCommand).
     */
    @Override
    default void onCommandSent(DataCallback callback) {
    }

    @Override
    default void queueCommand(DataCallback callback) {
    }

    @Override
    default void sendCommand(DataCallback callback) {
    }

    @Override
    default void receiveCommand(DataCallback callback) {
    }

    @Override
    default String getName() {
        // getName and getAddress answer with the device name and device address getters.
        return getDeviceName();
    }

    @Override
    default int getSignalStrength() {
        // Signal strength has no session form and is always 0 here.
        return 0;
    }

    @Override
    default String getAddress() {
        return getDeviceAddress();
    }

    @Override
    default void setMode(int mode) {
        // Lands in setWorkMode, like setWatchStatus.
        setWorkMode(mode);
    }

    @Override
    default void setLocked(boolean locked) {
    }

    @Override
    default void setVibration(boolean enabled) {
    }

    @Override
    default void setAutoSync(boolean enabled) {
    }

    @Override
    default void setSettings(NotificationCommand command, boolean enabled, boolean hasValue, boolean reserved,
                             boolean hasExtra, int value, boolean active) {
        // Joins setNotificationSettings at onSettingsChanged, so one override handles both.
        onSettingsChanged(command, enabled, hasValue, reserved, hasExtra, value, active);
    }

    @Override
    default void setTag(boolean enabled, String name) {
        // The flag and the name go to onNameChanged unchanged.
        onNameChanged(enabled, name);
    }

    @Override
    default List getContacts() {
        return null;
    }

    @Override
    default void setContactsList2(List contacts) {
        // Forwards to setContactsList, which is empty by default.
        setContactsList(contacts);
    }

    @Override
    default void setAlarm(DataCallback callback) {
        // Reaches getAlarms, the read path, with the callback.
        getAlarms(callback);
    }

    @Override
    default void setNotifications(boolean enabled, boolean active, boolean vibration, int count) {
    }

    @Override
    default void setWhitelist(String[] whitelist) {
    }

    @Override
    default void setTransfer(boolean enabled, String name, int count, int index) {
        // count and index become onTransferProgress's current and total, by position.
        onTransferProgress(enabled, name, count, index);
    }

    @Override
    default void sendRequest(ReminderCommand request) {
        // A ReminderCommand argument selects sendCommand(ReminderCommand), which goes to
        // WatchUtils, not the empty DataCallback overload.
        sendCommand(request);
    }

    @Override
    default void sendPacket(CommandPacket packet) {
        // sendPacket reuses onPacketReceived, so one override handles a packet given under either
        // name.
        onPacketReceived(packet);
    }

    @Override
    default boolean isRecording() {
        return false;
    }

    @Override
    default boolean isAvailable() {
        // isAvailable, isActive and isLinked are all true only in state 2.
        return isConnected();
    }

    @Override
    default boolean isActive() {
        return isConnected();
    }

    @Override
    default boolean isLinked() {
        return isConnected();
    }

    @Override
    default boolean isPending() {
        return false;
    }

    @Override
    default int getProgress() {
        return 0;
    }

    @Override
    default int[] mapError(Throwable error) {
        // Shares mapException with toDfuErrorCodes.
        return mapException(error);
    }

    /** Writes medal (level) records to the band; a band kind without them keeps its own. */
    default void setLevelRecords(List<com.dorlebex.ble.sdk.ht.entity.LevelRecord> records) {
    }
}
