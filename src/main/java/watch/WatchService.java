/*
 * Connects the app's DeviceSession interface to a watch reached through a wearable link manager
 * and a text command channel. Most methods pass this instance to static helpers (DeviceCallbacks,
 * WatchUtils, WatchSettings, SyncController) or fall back to the interface defaults; the class has
 * no fields, so any state it reads comes from those helpers and singletons. Outgoing data is
 * flattened into delimited strings and sent with CommandSender under a numeric code. Phone
 * notifications are parsed, copied into NotificationData and pushed through
 * NotificationController. Disconnecting also removes the system bond for the protocol's current
 * device address.
 */
package watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.dorlebex.ble.entity.cmd.ReminderCommand;
import com.dorlebex.ble.entity.cmd.CalendarData;
import com.dorlebex.ble.entity.cmd.NotificationCommand;
import com.dorlebex.ble.entity.cmd.CommandPacket;
import com.dorlebex.ble.entity.cmd.CommandConfig;
import com.dorlebex.ble.entity.cmd.WeatherCommand;
import com.dorlebex.ble.message.NotificationParser;
import com.dorlebex.ble.sdk.ht.entity.DeviceConfig;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.notification.NotificationData;
import com.mediatek.wearable.WearableManager;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import bluetooth.callback.DataCallback;

import com.google.gson.Gson;

import util.DateUtils;
import util.ContactResolver;

import session.WatchUtils;
import session.DeviceSession;
import session.WatchSettings;
import session.SyncController;
import bluetooth2.WearableHandler;
import app.ble2.BleManager;
import log.BleLogger;
import log.LogType;
import app.device.DeviceCallbacks;
import protocol.CommandSender;
import protocol.ProtocolHelper;

public class WatchService implements DeviceSession {

    /**
     * Name, connection flag, enabled flag, state updates and history use the interface's default
     * methods unchanged.
     */
    @Override
    public String getDeviceName() {
         return DeviceSession.super.getDeviceName();
    }

    @Override
    public String getDeviceAddress() {
            return WatchUtils.getMacAddress(this);
    }

    @Override
    public boolean isConnected() {
        return DeviceSession.super.isConnected();
    }

    @Override
    public int getConnectionState() {
        // Availability is checked before connecting, so a link that reports both gives 2; a link
        // that reports neither gives 3.
        if(WearableManager.getInstance().isAvailable()){
            return 2;
        }else if(WearableManager.getInstance().isConnecting()){
            return 1;
        }else {
            return 3;
        }
    }

    @Override
    public DeviceConfig getDeviceInfo() {
        return DeviceCallbacks.getDeviceInfo(this);
    }

    @Override
    public String getFirmwareVersion() {
        return DeviceCallbacks.getFirmwareVersion(this);
    }

    @Override
    public boolean isPaired() {
        return DeviceCallbacks.isPaired(this);
    }

    @Override
    public boolean isEnabled() {
        return DeviceSession.super.isEnabled();
    }

    @Override
    public void loadSettings() {
        WatchSettings.load(this);
    }

    @Override
    public boolean isWearing() {
        return DeviceCallbacks.isWearing(this);
    }

    @Override
    public boolean isCharging() {
        return DeviceCallbacks.isCharging(this);
    }

    @Override
    public CommandConfig getConfig() {
        return DeviceCallbacks.getConfig(this);
    }

    @Override
    public void updateSettings(CommandConfig config) {
        WatchUtils.updateSettings(this,config);
    }

    @Override
    public void updateConnection(boolean connected) {
        DeviceCallbacks.onConnectionChanged(this,connected);
    }

    @Override
    public void onBondChanged(boolean bonded) {
        DeviceCallbacks.onBondChanged(this,bonded);
    }

    @Override
    public boolean isBonded() {
        return DeviceCallbacks.isBonded(this);
    }

    @Override
    public void setPairing(boolean activity) {
        DeviceCallbacks.onPairingChanged(this,activity);
    }

    @Override
    public boolean isSyncing() {
        return DeviceCallbacks.isSyncing(this);
    }

    @Override
    public void setSyncState(boolean syncState) {
        SyncController.setSyncing(this,syncState);
    }

    @Override
    public int getLastError() {
        return DeviceCallbacks.getLastError(this);
    }

    @Override
    public void reset() {
        DeviceCallbacks.onReset(this);
    }

    @Override
    public boolean isSupported() {
        return DeviceCallbacks.isSupported(this);
    }

    @Override
    public void updateBatteryLevel(int batteryLevel) {
        DeviceCallbacks.onBatteryLevel(this,batteryLevel);
    }

    @Override
    public void updateState(int state) {
        DeviceSession.super.updateState(state);
    }

    @Override
    public void connectByAddress(String deviceAddress) {
      try{
          if(!TextUtils.isEmpty(deviceAddress)){
              // Android's getRemoteDevice accepts only upper-case hex addresses, hence the
              // upper-casing; a malformed address or a missing adapter throws, and the catch below
              // absorbs it, so nothing connects.
              BluetoothDevice device =  BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress.toUpperCase());
              if(device!=null){
                  connectDevice(device);
              }
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    /**
     * 连接新的蓝牙设备
     * @param bluetoothDevice
     */
    @Override
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        // The device goes to the Bluetooth manager's connect with mode 2; this method does not
        // check whether a link already exists.
        KCTBluetoothManager.getInstance().connect(bluetoothDevice,2);
    }

    @Override
    public void disconnect() {
        // A failure in the wearable disconnect is only printed, so the bond removal below still
        // runs.
        try{
            WearableManager.getInstance().disconnect();
        }catch (Exception e){
            e.printStackTrace();
        }
        removeBondDevice();
    }

    /**
     * Unbonds every bonded device whose address matches the protocol's current address, ignoring
     * case. Any exception, including a null protocol address, ends the whole attempt and is only
     * printed.
     */
    public final void removeBondDevice() {
        try{
            Log.d("devtest","removeBondDevice: ");
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if(defaultAdapter!=null){
                Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
                if(bondedDevices.size()>0){
                    for(BluetoothDevice device : bondedDevices){
                        if(device.getAddress().toUpperCase().equals(BleManager.getInstance().getProtocol().getDeviceAddress().toUpperCase())){
                            // 通过反射解除绑定
                            device.getClass().getMethod("removeBond", null).invoke(device, null);
                            Log.d("devtest","removeBondDevice: success");
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateWatchSettings(boolean clearData, boolean reset) {
        WatchSettings.update(this,clearData,reset);
    }

    @Override
    public void setHeartRateCallback(DataCallback callback) {
        DeviceCallbacks.onHeartRate(this,callback);
    }

    @Override
    public void setStepCallback(DataCallback callback) {
        DeviceCallbacks.onStepCount(this,callback);
    }

    @Override
    public void setMeasurementCallback(DataCallback callback) {
        DeviceCallbacks.onMeasurement(this,callback);
    }

    @Override
    public void setDataSyncCallback(DataCallback callback) {
        DeviceCallbacks.onDataSync(this,callback);
    }

    @Override
    public void setStatusCallback(DataCallback callback) {
        DeviceCallbacks.onStatusUpdate(this,callback);
    }

    @Override
    public void setErrorCallback(DataCallback callback) {
        DeviceCallbacks.onErrorReported(this,callback);
    }

    @Override
    public void onSettingsChanged(NotificationCommand notificationCommand,
                                  boolean masterSwitch,
                                  boolean callSwitch,
                                  boolean smsSwitch,
                                  boolean notificationSwitch,
                                  int lowBattStatus,
                                  boolean calorieUint) {
        DeviceCallbacks.onSettingsChanged(this,
                notificationCommand,
                masterSwitch,
                callSwitch,
                smsSwitch,
                notificationSwitch,
                lowBattStatus,
                calorieUint);
    }

    @Override
    public void onModeChanged(boolean smsSwitch, boolean phoneSwitch, boolean notificationSwitch, int battLowStatus) {
        DeviceCallbacks.onModeChanged(this,smsSwitch,phoneSwitch,notificationSwitch,battLowStatus);
    }

    @Override
    public void startSync() {
        SyncController.start(this);
    }

    @Override
    public void onPacketReceived(CommandPacket message) {
        DeviceCallbacks.onPacketReceived(this,message);
    }

    @Override
    public void onCommandAck(ReminderCommand data) {
        DeviceCallbacks.onCommandAck(this,data);
    }

    @Override
    public void sendCommandState(ReminderCommand command) {
        // An enabled command sends its value under code 12; a disabled one sends "0" under the
        // same code, whatever its value.
        if(command.isEnabled()){
            CommandSender.sendValue(12,""+command.getValue());
            return;
        }
        CommandSender.sendValue(12,"0");
    }

    @Override
    public void forwardNotification(StatusBarNotification sbn) {

        BleLogger.getInstance().debug(LogType.NOTIFICATION,"KCTWatch","");
          //解析器，解析成我们想要的对象
            NotificationParser formatConverter = new NotificationParser(BleManager.getInstance().getApplication());
            // The parser builds its own notification object from the system notification, package
            // name, tag and id; its app ID is then overwritten with the fixed value 10001 before
            // copying.
            com.dorlebex.ble.message.NotificationData2 notificationData2= formatConverter.parse(sbn.getNotification(),sbn.getPackageName(),sbn.getTag(),sbn.getId());
            notificationData2.setAppID(String.valueOf(10001));
        // Each field is copied one by one into the controller's own NotificationData type, because
        // the controller takes only that type.
        NotificationData notificationData = new NotificationData();

        notificationData.setAppID(notificationData2.getAppID());
        notificationData.setActionsList(notificationData2.getActionsList());
        notificationData.setMsgId(notificationData2.getMsgId());
        notificationData.setTag(notificationData2.getTag());
        notificationData.setPackageName(notificationData2.getPackageName());
        notificationData.setGroupKey(notificationData2.getGroupKey());
        notificationData.setTextList(notificationData2.getTextList());
        notificationData.setTickerText(notificationData2.getTickerText());
        notificationData.setWhen(notificationData2.getWhen());
        NotificationController.getInstance(BleManager.getInstance().getApplication()).sendNotfications(notificationData);

            // The parsed object is logged as JSON after the send, so the log reflects the forced
            // app ID.
            BleLogger.getInstance().debug(LogType.NOTIFICATION,"KCTWatch",""+new Gson().toJson(notificationData2));
    }

    @Override
    public void sendCommand(ReminderCommand command) {
        WatchUtils.sendCommand(this,command);
    }

    @Override
    public void writeCommand(ReminderCommand command) {
        WatchUtils.writeCommand(this,command);
    }

    @Override
    public void sendRetSetCommand(boolean connected) {
        // The text "RET,SET,14," plus 1 when connected or 0 otherwise is wrapped by buildMessage
        // and written as bytes in the platform default charset.
        byte[] data = CommandSender.buildMessage("RET,SET,14," + (connected ? 1 : 0)).getBytes();
        CommandSender.write(data);
    }

    @Override
    public void syncTime() {
        // The first field is "1" for a 24-hour clock setting and "0" otherwise.
        String hourFormat = DateFormat.is24HourFormat(BleManager.getInstance().getApplication()) ? "1" : "0";
        String timeZone = "";
        // If the offset lookup throws, timeZone stays empty and the middle field of the payload is
        // empty.
        try{
            timeZone = DateUtils.getTimeZoneOffset();
        }catch (Exception e){}
        // 半时区只保留整数部分
        String zoneValue;
        // Half-hour offsets are cut to their whole-hour part by position of the dot: "-10.5" has
        // its dot at 3 and gives "-10", "-5.5" gives "-5", "10.5" gives "10" and "5.5" gives "5";
        // other values pass through unchanged.
        if(timeZone.startsWith("-")){
            if(timeZone.endsWith(".5")){
                if(3 == timeZone.indexOf(".")){
                    zoneValue = timeZone.substring(0,3);
                }else{
                    zoneValue = timeZone.substring(0,2);
                }
            }else{
                zoneValue = timeZone;
            }
        }else if(timeZone.endsWith(".5")){
            if(2 == timeZone.indexOf(".")){
                zoneValue = timeZone.substring(0,2);
            }else{
                zoneValue = timeZone.substring(0,1);
            }
        }else{
            zoneValue = timeZone;
        }
        long timestamp = DateUtils.getTimestamp();
        // The payload is hour format, zone and timestamp joined by "|", for example "1|-5|"
        // followed by the timestamp.
        String value = hourFormat + "|" + zoneValue + "|" + timestamp;
        Log.e("Timezone \u6d4b\u8bd5 m \u7684\u503c\u4e3a",""+value);
        Log.e("Timezone \u6d4b\u8bd5 \u65f6\u533a \u7684\u503c\u4e3a",""+timeZone);
        Log.e("Timezone \u6d4b\u8bd5 45hao","\u65f6\u533a"+zoneValue+"\u65f6\u95f4\u6233"+timestamp);
        Log.e("Timezone \u6d4b\u8bd5 \u9ed8\u8ba4\u65f6\u533a",DateUtils.getDefaultTimeZone());
        // Code 45 carries the time payload; the log lines above it have no effect on what is sent.
        CommandSender.sendValue(45,value);
    }

    @Override
    public void updateAlarmList(List list) {
        WatchUtils.updateAlarms(this,list);
    }

    @Override
    public void sendNotificationAction(int type, Object... args) {
        // Type 1 sends an SMS from args[0] and args[1]. Type 0 checks args[0]: 1 sends a call
        // message from three strings and an Integer in args[1] to args[4], 0 sends the missed-call
        // read data. Any other value does nothing, and wrong argument types or counts throw.
        if (type == 1) {
            NotificationController.getInstance(BleManager.getInstance().getApplication()).sendSmsMessage((String)args[0], (String)args[1]);
        } else if (type==0) {
            int text = (int)args[0];
            if (text==1) {
                NotificationController.getInstance(BleManager.getInstance().getApplication()).sendCallMessage((String)args[1],
                        (String)args[2],
                        (String)args[3],
                        (Integer)args[4]);
            } else if (text==0) {
                NotificationController.getInstance(BleManager.getInstance().getApplication()).sendReadMissedCallData();
            }

        }
    }

    @Override
    public void handleRecords(List records) {
        DeviceCallbacks.onRecordList(this,records);
    }

    @Override
    public List getHistory() {
        return DeviceSession.super.getHistory();
    }

    @Override
    public void updateHistory(List records) {
        DeviceCallbacks.onHistoryList(this,records);
    }

    @Override
    public void sendList(List lines) {
        WatchUtils.sendList(this,lines);
    }

    @Override
    public void updateTexts(String[] texts) {
        DeviceCallbacks.onStringsReceived(this,texts);
    }

    @Override
    public void sendTimeData(CalendarData data) {
        if(data!=null){
            try{
                int eventId = data.getEventId();
                // The lead time is rounded up to the next multiple of 1000: 1500 becomes 2000,
                // while 3000 stays 3000.
                int beforeTime = data.getTarget().getValue()%1000==0?data.getTarget().getValue():((data.getTarget().getValue()/1000) + 1)*1000;
                int eventTime = (int) data.getEventTime();
                int confirmTime = (int) data.getConfirmTime();
                // The date fields are joined without zero padding, so month 3 and day 7 end in
                // "-3-7".
                String date = data.getYear()+"-"+data.getMonth()+"-"+data.getDay();
                // The fields are lead time, event id, event time, confirm time, the fixed values
                // 2000, 100 and 3600, then the date, all separated by "|".
                String datas =  beforeTime +"|" + eventId + "|" + eventTime + "|" + confirmTime + "|" + 2000 + "|" + 100 + "|" + 3600 + "|" + date;
                CommandSender.sendValue(10,datas);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendWeather(List list) {
        //city;week,date,min,max,code,now,press|
        StringBuilder dataBuilder = new StringBuilder("WEATHER;");
        // The city comes from the first entry only, and exactly five day entries are always
        // written; a shorter list repeats its last entry, so two entries give items 0, 1, 1, 1, 1.
        if (list != null && list.size()>0) {
            String cityName = ((WeatherCommand) list.get(0)).getCity();
            dataBuilder.append(cityName).append(";");

            for (int i=0;i<5;i++){
                WeatherCommand weatherData;
                if(i>list.size()-1){
                    weatherData = (WeatherCommand) list.get(list.size() - 1);
                }else{
                    weatherData = (WeatherCommand) list.get(i);
                }

                // Each day is week, date, min, max, a description looked up by weather code,
                // current temperature and pressure, separated by commas and ended by "|"; a code
                // missing from the map appends "null".
                dataBuilder.append(weatherData.getWeek()).append(",")
                        .append(weatherData.getDate()).append(",")
                        .append(weatherData.getMinTemp()).append(",")
                        .append(weatherData.getMaxTemp()).append(",")
                        .append(ContactResolver.getWeatherDescriptions().get(weatherData.getWeatherCode())).append(",")
                        .append(weatherData.getNowTemp()).append(",")
                        .append(weatherData.getPress())
                        .append("|");
            }
        }

        final String value = dataBuilder.toString();
        // Dropping the last character removes the trailing "|" when days were written; for a null
        // or empty list it removes the ";" and sends just "WEATHER".
        CommandSender.sendValue(1001,value.substring(0,value.length()-1));

    }


    @Override
    public void setContactsList(List list) {
       // The contacts list is handed to the same DeviceCallbacks.onAlarmList handler as written.
       DeviceCallbacks.onAlarmList(this,list);
    }

    @Override
    public void resetWatch() {
        WatchUtils.resetWatch(this);
    }

    @Override
    public void sendAllStatuses() {
        // Requests go out in this fixed order. The 17, 19 and 50 requests are sent only when the
        // handler is not in mobo mode; in that mode the language code is sent instead.
        // ProtocolHelper is released only after all of these calls.
        sendRequest(12);
        sendRequest(13);
        sendRequest(14);
        sendRequest(10);
        sendRequest(11);
        if(!WearableHandler.getInstance().isMobo()){
            sendRequest(17);
            sendRequest(19);
            sendRequest(50);
        }else{
            sendLanguageCode();
        }
        ProtocolHelper.getInstance().release();
    }

    @Override
    public void requestDeviceInfo() {
        sendRequest(0);
    }

    @Override
    public void clearPending() {
        // Pending work is cancelled through ProtocolHelper, the same helper that sendAllStatuses
        // releases.
        ProtocolHelper.getInstance().cancel();
    }

    @Override
    public int[] mapException(Throwable throwable) {
        return DeviceCallbacks.mapException(this,throwable);
    }

    @Override
    public int getRetryCount() {
        return DeviceCallbacks.getRetryCount(this);
    }

    @Override
    public void updateTransferStatus(boolean истина, int current, int total) {
        WatchUtils.notifyTransferStatus(this,истина,current,total);
    }

    @Override
    public void onTransferProgress(boolean type, String status, int current, int total) {
        DeviceCallbacks.onTransferStatus(this,type,status,current,total);
    }

    @Override
    public void onNameChanged(boolean hasName, String name) {
        DeviceCallbacks.onNameChanged(this,hasName,name);
    }

    public void sendRequest(int status) {
        // Each listed code is sent as a signal with the same code and an empty payload; a code not
        // listed, such as 15, sends nothing.
        switch (status) {
            case 0:
                CommandSender.sendSignal(0,"");
                break;

            case 10:
                CommandSender.sendSignal(10,"");
                break;

            case 11:
                CommandSender.sendSignal(11,"");
                break;

            case 12:
                CommandSender.sendSignal(12,"");
                break;

            case 13:
                CommandSender.sendSignal(13,"");
                break;

            case 14:
                {
                    // Code 14 is the only request that also writes a debug log line before its
                    // signal.
                    Log.d("vendor_heartrate","WatchIOManager deliverRequest heart rate");
                    CommandSender.sendSignal(14,"");
                }
                break;

            case 17:
                CommandSender.sendSignal(17,"");
                break;

            case 18:
                CommandSender.sendSignal(18,"");
                break;

            case 19:
                CommandSender.sendSignal(19,"");
                break;

            case 50:
                CommandSender.sendSignal(50,"");
                break;

            case 51:
                CommandSender.sendSignal(51,"");
                break;
        }
    }

    /*        发送语言代码           */
    public void sendLanguageCode() {
        String strChinese = "zh_CN";
        String strEnglish = "en_US";
        String strGerman = "de_DE";
        String strItalian = "it_IT";
        String strPortuguese = "pt_PT";
        String strSpanish = "es_SA";
        String strLocalLanguage = "";

        // The default locale's language code is upper-cased so that the contains checks below
        // match, for example "de" becomes "DE".
        String strLocalLanguageCode = Locale.getDefault().getLanguage().toUpperCase();

        // The checks run in sequence and a later match overwrites an earlier one; a language
        // matching none of them leaves the value empty.
        if (strLocalLanguageCode.contains("EN")) {
            strLocalLanguage = strEnglish;
        }
        if (strLocalLanguageCode.contains("ZH")) {
            strLocalLanguage = strChinese;
        }
        if (strLocalLanguageCode.contains("DE")) {
            strLocalLanguage = strGerman;
        }
        if (strLocalLanguageCode.contains("IT")) {
            strLocalLanguage = strItalian;
        }
        if (strLocalLanguageCode.contains("PT")) {
            strLocalLanguage = strPortuguese;
        }
        if (strLocalLanguageCode.contains("ES")) {
            strLocalLanguage = strSpanish;
        }

        // The chosen locale string, or an empty string, is sent under code 44.
        CommandSender.sendValue(44,strLocalLanguage);

    }

}
