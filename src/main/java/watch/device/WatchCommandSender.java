/*
 * Turns the app's generic device-session calls into command byte packets for one kind of watch and
 * sends them over Bluetooth LE. Each setter reads values from the app's command objects and
 * reshapes them: minutes become an hour and a minute, repeat strings become seven day flags, and
 * list positions become slot numbers. It then asks the SNCMD singleton to build the packet, hands
 * the packet to the client from getBleClient, and logs. Callbacks and queries that need shared
 * state are forwarded with this instance to DeviceCallbacks, DeviceStatus, WatchEvents or
 * WatchUtils, or to the DeviceSession defaults. The class has no fields; connection state is read
 * from the client each time, and getBatteryPercentage is the only method here that waits for a
 * reply.
 */
package watch.device;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorlebex.ble.entity.cmd.CommandPacket;
import com.dorlebex.ble.entity.cmd.CommandConfig;
import com.dorlebex.ble.entity.cmd.NotificationCommand;
import com.dorlebex.ble.entity.cmd.ReminderCommand;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.ble.entity.cmd.WeatherCommand;
import com.dorlebex.ble.sdk.ht.entity.DeviceConfig;
import com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.encapsulation.service.SNBLEService;
import com.dalvanex.blesdk.interfaces.OnDeviceDataReceiveListener;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ble2.BleManager;
import bluetooth.callback.DataCallback;
import client.BleClient;
import app.device.DeviceCallbacks;
import log.BleLogger;
import log.LogType;
import parser.WatchParser;
import session.DeviceSession;
import session.DeviceStatus;
import session.WatchEvents;
import session.WatchUtils;
import util.DateUtils;
import util.WeatherCodes;

public class WatchCommandSender implements DeviceSession {


    /**
     * params[0] and params[1] are cast to String. A non-String argument throws ClassCastException,
     * which the catch prints and swallows, so the caller gets no sign of failure. An unknown
     * msgType sends nothing.
     */
    @Override
    public void sendMessage(int msgType, Object... params) {
        try {
            // 至少 2 个参数
            if (params.length <= 1) return;

            String type = (String) params[0];
            String body = (String) params[1];

            // The blocked flag gates only SMS and app messages, so a call alert goes out even when
            // blocked is true.
            final boolean blocked = isSendBlocked();
            SNCMD sNCMD = SNCMD.getInstance();
            List<byte[]> result = null;
            // 0 = call, 1 = SMS, 2 = app message
            switch (msgType) {
                case 0:
                    result = sNCMD.setCallMessage(type, body);
                    getBleClient().getClient().sendCMD(result);
                    break;
                case 1:
                    if (blocked) {
                        break;
                    }

                    result = sNCMD.setSMSMessage(type, body);
                    getBleClient().getClient().sendCMD(result);
                    break;
                case 2:
                    if (blocked) {
                        break;
                    }
                    result = sNCMD.setAppMessage(type, body);
                    getBleClient().getClient().sendCMD(result);
                    break;
                default:
                    break;
            }
            // This log line runs for every msgType, including unknown ones that sent nothing.
            BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "sendMessage ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // SMS and app messages are never blocked
    private boolean isSendBlocked() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return DeviceCallbacks.isSupported(this);
    }

    @Override
    public void setContactsList(List contactList) {
        DeviceCallbacks.onAlarmList(this, contactList);
    }

    @Override
    public void setUserInfo(DeviceCommand info) {
        // A null info returns without sending anything or logging.
        if (info == null) return;
        Calendar calendar = Calendar.getInstance();
        // Age is worked out from calendar years only. A user whose birthday has not yet come this
        // year is counted one year older than they are.
        int age = calendar.get(Calendar.YEAR) - info.getBirthYear();
        
        // The flags are remapped here. A distance unit of 1 becomes 0 and any other value becomes
        // 1. Weight unit and time format become 1 only when they equal 1. The fifth argument is
        // always 1, and the language code comes from getLanguageCode.
        byte[] commb = SNCMD.getInstance().setDeviceUserInfo(info.getSex(), age, 
        													info.getHeight(), info.getWeight(), 
        													1, info.getDistanceUnit() != 1 ? 1 : 0,
        													info.getWeightUnit() == 1 ? 1 : 0, 
        													info.getTimeFormat() == 1 ? 1 : 0, 
        													getLanguageCode(), info.getPreferences());
        getBleClient().getClient().sendCMD(commb);
        // Gson serializes the whole info object into the log on every call.
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "setUserInfoWithModel: success " + new Gson().toJson(info));
    }

    @Override
    public void setWeather(List<WeatherCommand> weatherInfoList) {
        // A null or empty list sends nothing, but the log line after the block still runs.
        if (weatherInfoList!=null&& weatherInfoList.size()>0) {
            for (int i = 0; i < weatherInfoList.size(); i++) {
                WeatherCommand weatherInfo=weatherInfoList.get(i);
                // The list index i is passed as the last argument, so list order decides each
                // entry's position on the watch. The weather code is translated through the
                // WeatherCodes map, and a code missing from the map gives null from get.
                byte[] commb = SNCMD.getInstance().setDeviceWeatherInfo(
                        WeatherCodes.getCodeMap().get(weatherInfo.getWeatherCode()),
                        weatherInfo.getNowTemp(),
                        weatherInfo.getMaxTemp(),
                        weatherInfo.getMinTemp(),i);
                getBleClient().getClient().sendCMD(commb);
            }
        }
        BleLogger.getInstance().debug(LogType.WEATHER, "LOWatchIO", "setWeather ");
    }

    @Override
    public void setDoNotDisturb(ReminderCommand info) {
        // info must not be null. Start and end are minutes since midnight, split into hour and
        // minute; for example 1350 becomes 22 and 30, and 480 becomes 8 and 0.
        boolean isEnable = info.isEnabled();
        int startTime = info.getStartMinutes();
        int endTime = info.getEndMinutes();
        byte[] commb = SNCMD.getInstance().setDeviceNightModeInfo(isEnable, startTime / 60, startTime % 60, endTime / 60, endTime % 60);
        getBleClient().getClient().sendCMD(commb);
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "setDisturb: " + new Gson().toJson(info));
    }

    @Override
    public void setDeviceConfig(boolean isAggressive, boolean isHeartrate) {
        // Only the two arguments vary. The other positions are always sent as true, false, true
        // and 1. The log labels isAggressive as wrist.
        byte[] commb = SNCMD.getInstance().setDeviceConfigInfo(true, isAggressive, false, isHeartrate, true, 1);
        getBleClient().getClient().sendCMD(commb);
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "setDeviceConfigInfo: wrist="+isAggressive+" heart="+isHeartrate);
    }

    @Override
    public void sendNotification(final StatusBarNotification notification) {
        WatchEvents.sendNotification(this, notification);
    }

    @Override
    public void syncAlarms(List<ReminderCommand> list) {
        // Exactly five slots, indices 0 to 4, are written on every call. Entries past the fifth
        // are ignored, and slots beyond the list's size are cleared: disabled, no days, 00:00.
        // list must not be null.
        for (int i = 0; i < 5; i++) {
            boolean[] weekly = new boolean[7];
            if (list.size() > i) {
                ReminderCommand alarm = list.get(i);
                // Character j of the repeat string sets day j, and only '1' turns a day on; for
                // example "1010000" enables days 0 and 2. The string must be at most seven
                // characters long because weekly has seven entries.
                char[] repeat = alarm.getRepeatDays().toCharArray();
                for (int j = 0; j < repeat.length; j++) {
                    weekly[j] = String.valueOf(repeat[j]).equals("1");
                }
                // getTimeMinutes() holds the alarm as minutes since midnight. For example, 450
                // becomes 7:30.
                int hour_of_day = (int) (alarm.getTimeMinutes() / 60);
                int min_of_hour = (int) (alarm.getTimeMinutes() % 60);
                boolean isOpen = alarm.isEnabled();
                // The slot number sent is the alarm's position in the list.
                byte[] commb = SNCMD.getInstance().setAlarmReminderInfo(isOpen, i, weekly, hour_of_day, min_of_hour, 0);
                getBleClient().getClient().sendCMD(commb);
            } else {
                byte[] commb = SNCMD.getInstance().setAlarmReminderInfo(false, i, weekly, 0, 0, 0);
                getBleClient().getClient().sendCMD(commb);
            }
        }
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "syncAlarmSetting:");
    }

    @Override
    public void syncEvents() {
        WatchEvents.syncEvents(this);
    }

    @Override
    public void syncSchedules(List<ReminderCommand> list) {
        // Uses the same five-slot scheme as syncAlarms, with list position as slot number. Each
        // entry's time in milliseconds is formatted by DateUtils as a "yyyy-MM-dd HH:mm" string.
        for (int i = 0; i < 5; i++) {
            if (list.size() > i) {
                ReminderCommand schedule = list.get(i);
                boolean isOpen = schedule.isEnabled();
                String date = DateUtils.formatDate(schedule.getTimeMillis(), "yyyy-MM-dd HH:mm");
                byte[] commb = SNCMD.getInstance().setScheduleReminderInfo(isOpen, i, date, 0);
                getBleClient().getClient().sendCMD(commb);
            } else {
                // Slots with no matching entry are still written, using a fixed date string, so
                // all five slots go out on every call.
                byte[] commb = SNCMD.getInstance().setScheduleReminderInfo(true, i, "1970-01-01 0:0", 0);
                getBleClient().getClient().sendCMD(commb);
            }
        }
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "syncScheduleSetting: success ");
    }

    @Override
    public void syncData() {
        // Five read requests are sent back to back in this order. Nothing in this method waits for
        // or reads the replies.
        byte[] commb = SNCMD.getInstance().getRealTimeSportData();//实时获取运动数据
        getBleClient().getClient().sendCMD(commb);
        byte[] commb1 = SNCMD.getInstance().getHistorySportData();//获取历史总运动数据
        getBleClient().getClient().sendCMD(commb1);
        byte[] commb6 = SNCMD.getInstance().getHistoryHeartRateData();//获取历史心率点数据
        getBleClient().getClient().sendCMD(commb6);

        byte[] commb2 = SNCMD.getInstance().getHistorySportModelData();//获取历史运动模式数据
        getBleClient().getClient().sendCMD(commb2);
        byte[] commb3 = SNCMD.getInstance().getHistorySleepData();//获取历史睡眠数据
        getBleClient().getClient().sendCMD(commb3);
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "syncData:  start ");
    }

    @Override
    public void syncTime() {
        // Only the phone's current epoch milliseconds are passed to the time packet builder.
        getBleClient().getClient().sendCMD(SNCMD.getInstance().setDeviceTime(System.currentTimeMillis()));
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "setTime: success");
    }

    @Override
    public boolean isSyncing() {
        return DeviceCallbacks.isSyncing(this);
    }

    @Override
    public void resetDevice() {
        byte[] commb = SNCMD.getInstance().setDeviceRestart();
        getBleClient().getClient().sendCMD(commb);
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "resetDevice ");
    }

    @Override
    public void openOrCloseCamera(boolean isOpen) {
        byte[] commb = SNCMD.getInstance().setCameraModeStatus(isOpen);
        getBleClient().getClient().sendCMD(commb);
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "openOrCloseCamera ");
    }

    @Override
    public void findWatch() {
        byte[] commb = SNCMD.getInstance().setFindDeviceStatus(true);
        getBleClient().getClient().sendCMD(commb);
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "findWatch ");
    }

    /**
     * Asks the band for its device info and waits up to 5 s for the battery in the reply; -1 when not connected or
     * no reply came. The request blocks, as the default kind's does.
     */
    @Override
    public int getBatteryPercentage() {
        if (!isConnected()) {
            return -1;
        }
        // A one-element array is used because the lambda can capture only effectively final locals
        // but must write the result.
        int[] battery = {-1};
        CountDownLatch reply = new CountDownLatch(1);
        // The listener sees every incoming data event. Only an event whose first object is a
        // DeviceInfoBean records the battery and releases the latch; other events are ignored.
        OnDeviceDataReceiveListener listener = (type, objects) -> {
            if (objects.length > 0 && objects[0] instanceof DeviceInfoBean) {
                battery[0] = ((DeviceInfoBean) objects[0]).getBattery();
                reply.countDown();
            }
        };
        // The listener is registered before the request is sent, so a fast reply cannot arrive
        // while nothing is listening.
        SNBLEService.getClient().addDataListener(listener);
        try {
            getDeviceData();
            // The result of await is ignored, so on timeout battery[0] is still -1 and that is
            // returned.
            reply.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can see the interruption. The method then
            // returns whatever battery[0] holds, normally -1.
            Thread.currentThread().interrupt();
        } finally {
            // The listener is removed on every path, so repeated calls do not pile up listeners on
            // the shared client.
            SNBLEService.getClient().removeDataListener(listener);
        }
        return battery[0];
    }

    @Override
    public void getDeviceData() {
        byte[] deviceInfo = SNCMD.getInstance().getDeviceInfo();
        getBleClient().getClient().sendCMD(deviceInfo);
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "getDeviceData: success");
    }

    @Override
    public void setSedentaryReminder(ReminderCommand info) {
        // The interval is passed through unchanged as the last argument.
        int intervalHour = info.getInterval();
        int startTime = info.getStartMinutes();
        int endTime = info.getEndMinutes();
        boolean[] sedentaryRepeat = new boolean[7];
        boolean sedentaryFlag = info.isEnabled();
        String ds = info.getRepeatDays();
        char[] reDate = ds.toCharArray();
        // Follows the same repeat-string rule as syncAlarms: '1' marks a day, any other character
        // leaves it false, and the string may be at most seven characters.
        for (int j = 0; j < reDate.length; j++) {
            sedentaryRepeat[j] = reDate[j] == '1';
        }
        // Start and end minutes are split into hour and minute; for example 540 becomes 9:00 and
        // 1080 becomes 18:00.
        byte[] commb = SNCMD.getInstance().setSedentaryReminderInfo(sedentaryFlag, sedentaryRepeat, startTime / 60, startTime % 60, endTime / 60, endTime % 60, intervalHour);
        getBleClient().getClient().sendCMD(commb);//久坐提醒
    }

    @Override
    public void setDrinkReminder(ReminderCommand info) {
        boolean drinkFlag = info.isEnabled();
        int startTime = info.getStartMinutes();
        int endTime = info.getEndMinutes();
        // The interval is passed through unchanged as the last argument of the drink packet.
        int energySpace = info.getInterval();

        String repeatDays = info.getRepeatDays();
        boolean[] drinkRepeat = new boolean[7];
        // Applies the same seven-day repeat rule as setSedentaryReminder.
        char[] reDate = repeatDays.toCharArray();
        for (int j = 0; j < reDate.length; j++) {
            drinkRepeat[j] = reDate[j] == '1';
        }
        byte[] commb = SNCMD.getInstance().setDrinkReminderInfo(drinkFlag, drinkRepeat, startTime / 60, startTime % 60, endTime / 60, endTime % 60, energySpace);//喝水提醒
        getBleClient().getClient().sendCMD(commb);
        BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "setDrinkWaterTimeZone: " + new Gson().toJson(info));
    }

    @Override
    public void configureMonitor(boolean enabled, int hour, int minute) {
        WatchUtils.applyConfig(this, enabled, hour, minute);
    }

    @Override
    public void setConfig(CommandConfig settings) {
        WatchUtils.applySettings(this, settings);
    }

    @Override
    public DeviceConfig getDeviceInfo() {
        return DeviceCallbacks.getDeviceInfo(this);
    }

    /**
     * Incoming packets, lists and strings are passed straight to DeviceCallbacks together with
     * this session; this class parses none of them.
     */
    @Override
    public void onPacketReceived(CommandPacket packet) {
        DeviceCallbacks.onPacketReceived(this, packet);
    }



    @Override
    public void onHistoryList(List<Serializable> historyList) {
        DeviceCallbacks.onHistoryList(this, historyList);
    }


    @Override
    public void onRecordList(List<Serializable> recordList) {
        DeviceCallbacks.onRecordList(this, recordList);
    }

    @Override
    public List getDeviceList() {
        return DeviceSession.super.getDeviceList();
    }

    @Override
    public void onStringsReceived(String[] strings) {
        DeviceCallbacks.onStringsReceived(this, strings);
    }


    @Override
    public void onConnectionChanged(boolean connected) {
        DeviceCallbacks.onConnectionChanged(this, connected);
    }

    @Override
    public void onPairingChanged(boolean paired) {
        DeviceCallbacks.onPairingChanged(this, paired);
    }

    @Override
    public void onSettingsChanged(NotificationCommand settings, boolean addressChange, boolean nightModeChange, boolean nameChange, boolean forceDirty, int nameValue, boolean extraFlag) {
        DeviceCallbacks.onSettingsChanged(this, settings, addressChange, nightModeChange, nameChange, forceDirty, nameValue, extraFlag);
    }

    @Override
    public void setMessageOption(boolean enabled, String name, int type, int value) {
        DeviceSession.super.setMessageOption(enabled, name, type, value);
    }

    @Override
    public void onReset() {
        DeviceCallbacks.onReset(this);
    }

    @Override
    public void onDataSync(DataCallback value) {
        DeviceCallbacks.onDataSync(this, value);
    }

    @Override
    public void onHeartRate(DataCallback value) {
        DeviceCallbacks.onHeartRate(this, value);
    }

    @Override
    public void onStepCount(DataCallback value) {
        DeviceCallbacks.onStepCount(this, value);
    }

    @Override
    public void onMeasurement(DataCallback value) {
        DeviceCallbacks.onMeasurement(this, value);
    }

    @Override
    public void onStatusUpdate(DataCallback value) {
        DeviceCallbacks.onStatusUpdate(this, value);
    }

    @Override
    public void onErrorReported(DataCallback value) {
        DeviceCallbacks.onErrorReported(this, value);
    }


    /**
     * setEnabled and refreshStatus go through DeviceStatus, while the state queries below use the
     * interface defaults or DeviceCallbacks.
     */
    @Override public void setEnabled(boolean enabled) {
        DeviceStatus.setEnabled(this, enabled);
    }
    @Override public boolean isEnabled() {
        return DeviceSession.super.isEnabled();
    }
    @Override public boolean isBound() {
        return DeviceSession.super.isBound();
    }
    @Override public boolean isReady() {
        return DeviceSession.super.isReady();
    }
    @Override public boolean isBusy() {
        return DeviceSession.super.isBusy();
    }
    @Override public boolean isSyncEnabled() {
        return DeviceSession.super.isSyncEnabled();
    }
    @Override public void setRequestId(int id) {
        DeviceCallbacks.onRequestId(this, id);
    }
    @Override public void setWorkMode(int mode) {
        DeviceSession.super.setWorkMode(mode);
    }
    @Override public int getLastError() {
        return DeviceCallbacks.getLastError(this);
    }
    @Override public int getDeviceType() {
        return DeviceSession.super.getDeviceType();
    }
    @Override public void refreshStatus() {
        DeviceStatus.refresh(this);
    }
    @Override public int[] mapException(Throwable t) {
        return DeviceCallbacks.mapException(this, t);
    }
    @Override public String getFirmwareVersion() {
        return DeviceCallbacks.getFirmwareVersion(this);
    }
    @Override public String getDeviceName() {
        return DeviceSession.super.getDeviceName();
    }
    @Override
    public String getSdkVersion() {
        return WatchUtils.readSdkVersion(this);
    }

    /**
     * Takes the default locale's language code, uppercases it and matches with contains in the
     * order listed, so the first match wins. For example "fr" gives 8. "zh" gives 0, the same as
     * the starting value, and an unmatched code such as "ja" is logged and gives 99.
     */
    public int getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        int langCode = 0;
        if (language.toUpperCase().contains("EN")) {
            langCode = 1;
        } else if (language.toUpperCase().contains("ZH")) {
            langCode = 0;
        } else if (language.toUpperCase().contains("DE")) {
            langCode = 2;
        } else if (language.toUpperCase().contains("IT")) {
            langCode = 3;
        } else if (language.toUpperCase().contains("PT")) {
            langCode = 6;
        } else if (language.toUpperCase().contains("ES")) {
            langCode = 5;
        } else if (language.toUpperCase().contains("TR")) {
            langCode = 10;
        } else if (language.toUpperCase().contains("SK")) {
            langCode = 24;
        } else if (language.toUpperCase().contains("CS")) {
            langCode = 25;
        } else if (language.toUpperCase().contains("HU")) {
            langCode = 26;
        } else if (language.toUpperCase().contains("PL")) {
            langCode = 19;
        } else if (language.toUpperCase().contains("SL")) {
            langCode = 27;
        } else if (language.toUpperCase().contains("NL")) {
            langCode = 23;
        } else if (language.toUpperCase().contains("FR")) {
            langCode = 8;
        } else {
            BleLogger.getInstance().debug(LogType.CONNECT, "LOWatchIO", "getLanguage: " + language);
            langCode = 99;
        }
        return langCode;
    }

    @Override
    public CommandConfig getConfig() {
        return DeviceCallbacks.getConfig(this);
    }
    @Override public void onNameChanged(boolean changed, String newName) {
        DeviceCallbacks.onNameChanged(this, changed, newName);
    }
    @Override public void onModeChanged(boolean inPairing, boolean hasProfile, boolean temp, int hash) {
        DeviceCallbacks.onModeChanged(this, inPairing, hasProfile, temp, hash);
    }
    @Override public void onBondChanged(boolean bonded) {
        DeviceCallbacks.onBondChanged(this, bonded);
    }
    @Override
    public void onCommandAck(ReminderCommand info) {
        DeviceCallbacks.onCommandAck(this, info);
    }
    @Override
    public void unbindCurrentDevice() {

        // The log line comes before the state check, so every call is recorded even when nothing
        // is done.
        BleLogger.getInstance().debug(LogType.CONNECT, "arvo", "unbindCurrentDevice: ");

        // Disconnects only when connected (state 2); a connecting or disconnected client is left
        // as it is.
        if (getConnectionState() != 2) {
            return;
        }
        getBleClient().getClient().disconnect();
    }
    /**
     * BleManager's mode-2 handler is cast on every call instead of being cached, so a handler that
     * is not a BleClient throws ClassCastException at each send.
     */
    public BleClient getBleClient(){
        return (BleClient) BleManager.getInstance().getMode2Handler();
    }

    @Override
    public boolean isPaired(){
        return DeviceCallbacks.isPaired(this);
    }
    // 2 = connected, 1 = connecting, 3 = disconnected
    @Override
    public int getConnectionState(){
        // Connected is checked before connecting, so a client reporting both is treated as state
        // 2.
        if (getBleClient().getClient().isConnected()){
            return 2;
        }else  if (getBleClient().getClient().isConnecting()){
            return 1;
        }else {
            return 3;
        }
    }
    @Override
    public void reConnect(String address) {
        BleLogger.getInstance().debug(LogType.CONNECT, "arvo", "reConnect: "+address);
        // On Android 12 (API level S) and later, a missing runtime BLUETOOTH_CONNECT permission
        // makes this return silently without connecting or reporting. Older versions skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(BleManager.getInstance().getApplication(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The WatchParser singleton is handed to connect together with the address.
        getBleClient().getClient().connect(address,WatchParser.getInstance());
    }
    @Override
    public void connectDevice(BluetoothDevice device) {
        // device must not be null, since its address is read for both the log and the connect
        // call.
        BleLogger.getInstance().debug(LogType.CONNECT, "arvo", "connectSelectedDevice: "+device.getAddress());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(BleManager.getInstance().getApplication(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Uses the same permission gate and WatchParser as reConnect; only the device's address
        // string reaches the client.
        getBleClient().getClient().connect(device.getAddress(),WatchParser.getInstance());
    }
}
