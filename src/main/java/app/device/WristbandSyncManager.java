/*
 * Connects the app's device-session interface to a wristband over BLE. It turns the app's command
 * objects into the wristband library's config and data types, and turns replies back into app
 * types. Two access paths are used side by side: the wristband manager that
 * WristbandApplication.getWristbandManager returns for the rx client, and the rx client's
 * device-client settings API, where some requests are gated on numeric feature ids. The reminder
 * and function setters read the cached WristbandConfig, edit one section in place, write it back
 * asynchronously and only log the result. Readers call blockingGet and answer through a return
 * value or a DataCallback, falling back to null, -1, "" or an error code. Two fields hold
 * connection state: attemptCount, and lastConnectTime, which canConnectNow uses to throttle
 * user-started connects.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.ble.entity.cmd.ExerciseTargetCommand;
import com.dorlebex.ble.entity.cmd.MenstruationCommand;
import com.dorlebex.ble.entity.cmd.NotificationCommand;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.ble.entity.cmd.ReminderCommand;
import com.dorlebex.ble.entity.cmd.WeatherCommand;
import com.dorlebex.ble.sdk.ht.entity.AlarmEntry;
import com.dorlebex.ble.sdk.ht.entity.DeviceConfig;
import com.dorlebex.ble.sdk.ht.entity.DrinkConfig;
import com.dorlebex.ble.sdk.ht.entity.FunctionConfig2;
import com.dorlebex.ble.sdk.ht.entity.GameRank;
import com.dorlebex.ble.sdk.ht.entity.GameRecordEntry;
import com.dorlebex.ble.sdk.ht.entity.GameSkinConfig;
import com.dorlebex.ble.sdk.ht.entity.HandWashingConfig;
import com.dorlebex.ble.sdk.ht.entity.HealthConfig;
import com.dorlebex.ble.sdk.ht.entity.HealthSummary;
import com.dorlebex.ble.sdk.ht.entity.LevelRecord;
import com.dorlebex.ble.sdk.ht.entity.NotificationConfig2;
import com.dorlebex.ble.sdk.ht.entity.SedentaryConfig2;
import com.dorlebex.ble.sdk.ht.entity.StringPair;
import com.dorlebex.ble.sdk.ht.entity.UiStyleConfig;
import com.garmetor.wristband2.WristbandApplication;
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
import com.pritezo.fitcloud.sdk.exception.FcDfuException;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit;
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule;

import app.ble2.BleManager;
import app.device.feature.DeviceSettingsApi;
import app.peripheral.VersionInfo;
import bluetooth.callback.DataCallback;

import dial.DialConfig;
import dial.DialElement;

import game.GameSkinRecord;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import level.LevelEntry;
import level.LevelResponse;

import log.BleLogger;
import log.LogType;

import session.ConnectionListeners;
import session.DeviceSession;
import session.WatchEvents;
import session.WatchSettings;

import call.CallNotifier;

import util.DateUtils;
import util.WeatherCodes;

public class WristbandSyncManager implements DeviceSession {
    /**
     * Count of connection attempts. connectDevice adds one on every call, even when the address is
     * empty or the lookup throws. connectSelectedDevice resets it to 0, setAttemptCount overwrites
     * it and getAttemptCount reads it back.
     */
    public int attemptCount = 0;
    /**
     * Wall-clock milliseconds of the last connect that canConnectNow allowed. It starts at 0, so
     * the first check passes unless the system clock reads within 10 seconds of the epoch.
     */
    public long lastConnectTime;

    /**
     * This method and the next three only forward to static helpers (ConnectionListeners,
     * WatchEvents, WatchSettings), passing this session as the first argument; the handling itself
     * is done there.
     */
    @Override
    public void attachListener() {
        ConnectionListeners.attach(this);
    }

    @Override
    public void setListenerEnabled(boolean enabled) {
        ConnectionListeners.setEnabled(this, enabled);
    }

    @Override
    public void registerNotificationListener() {
        WatchEvents.register(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        WatchEvents.onNotificationPosted(this, notification);
    }

    @Override
    public void syncSensorStates() {
        WatchSettings.syncSensorStates(this);
    }

    /**
     * Maps the phone's default locale language to a numeric language id and writes it to the
     * wristband. Each test is a separate if, so when several substrings match, the last matching
     * test wins, and a language matching none sends 0. Locale.getLanguage returns the code in
     * lower case, which is why it is upper-cased before each contains test. Example: locale "de"
     * becomes "DE", only the DE test matches, so language = 4, sent as (byte) 4.
     */
    public void setLanguageFromLocale() {
        String languageString = Locale.getDefault().getLanguage();
        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "language =" + languageString);
        int language = 0;
        if (languageString.toUpperCase().contains("EN")){
            language = 3;
        }
        if (languageString.toUpperCase().contains("ZH")){
            language = 1;
        }
        if (languageString.toUpperCase().contains("DE")){
            language = 4;
        }
        if (languageString.toUpperCase().contains("ES")){
            language = 6;
        }

        if (languageString.toUpperCase().contains("IT")){
            language = 12;
        }
        if (languageString.toUpperCase().contains("PT")){
            language = 7;
        }
        if (languageString.toUpperCase().contains("RU")){
            language = 5;
        }

        if (languageString.toUpperCase().contains("FR")){
            language = 8;
        }

        if (languageString.toUpperCase().contains("CS")){
            language = 15;
        }
        if (languageString.toUpperCase().contains("HU")){
            language = 20;
        }
        if (languageString.toUpperCase().contains("PL")){
            language = 25;
        }
        if (languageString.toUpperCase().contains("RO")){
            language = 26;
        }

        if (languageString.toUpperCase().contains("JA")){
            language = 9;
        }
        if (languageString.toUpperCase().contains("TR")){
            language = 30;
        }
        if (languageString.toUpperCase().contains("SK")){
            language = 37;
        }

        if (languageString.toUpperCase().contains("HR")){
            language = 14;
        }
        // Romanian takes precedence over the checks above
        if (languageString.toUpperCase().contains("RO")){
            language = 26;
        }
        if (languageString.toUpperCase().contains("NL")){
            language = 11;
        }
        if (languageString.toUpperCase().contains("EL")){
            language = 17;
        }
        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO", "language = " + language);
        // The setter returns before the wristband answers. Success and failure are only logged, on
        // the main thread through observeOn, so the caller cannot learn whether the language was
        // accepted. Most setters below use the same subscribe-and-log pattern.
        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setLanguage((byte)language).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Throwable {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setLanguage" );
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setLanguage");

            }
        });

    }

    /**
     * Turns a DFU failure into a two-element array {errorStep, errorCode}. Anything that is not an
     * FcDfuException, or has an error type outside 1 to 5, yields the defaults {4,
     * Integer.MAX_VALUE}. Within a known type, a sub-code with no listed mapping leaves errorCode
     * at Integer.MAX_VALUE. Examples: type 2 with code 3 gives {1, 1}; type 3 with code 9 gives
     * {2, Integer.MAX_VALUE}.
     */
    @Override
    public int[] toDfuErrorCodes(Throwable t) {
        int errorStep = 4;
        int errorCode = Integer.MAX_VALUE;

        if (t instanceof FcDfuException){
            FcDfuException fcDfuException = (FcDfuException) t;
            switch (fcDfuException.getErrorType()) {
                // Type 1 is the only case where the step depends on the code. Codes 1 and 2 give
                // step 0 with codes 0 and 1; any other code gives step 1 and keeps the MAX_VALUE
                // code.
                case 1: {
                    int code = fcDfuException.getErrorCode();
                    if (code == 1) {
                        errorStep = 0;
                        errorCode = 0;
                    } else if (code == 2) {
                        errorStep = 0;
                        errorCode = 1;
                    } else {
                        errorStep = 1;
                    }
                    break;
                }
                // Type 2 always reports step 1, and its sub-codes are remapped rather than copied:
                // 2 becomes 4, 3 becomes 1, 4 becomes 2, 5 becomes 3. Code 1 has no mapping.
                case 2: {
                    errorStep = 1;
                    int code = fcDfuException.getErrorCode();
                    if (code == 2) {
                        errorCode = 4;
                    } else if (code == 3) {
                        errorCode = 1;
                    } else if (code == 4) {
                        errorCode = 2;
                    } else if (code == 5) {
                        errorCode = 3;
                    }
                    break;
                }
                // Type 3 reports step 2 and copies codes 1 to 4 unchanged. Other codes stay at
                // MAX_VALUE.
                case 3: {
                    errorStep = 2;
                    int code = fcDfuException.getErrorCode();
                    if (code == 1) {
                        errorCode = 1;
                    } else if (code == 2) {
                        errorCode = 2;
                    } else if (code == 3) {
                        errorCode = 3;
                    } else if (code == 4) {
                        errorCode = 4;
                    }
                    break;
                }
                // Type 4 reports step 3 and shifts its two known codes down by one: 1 becomes 0
                // and 2 becomes 1.
                case 4: {
                    errorStep = 3;
                    int code = fcDfuException.getErrorCode();
                    if (code == 1) {
                        errorCode = 0;
                    } else if (code == 2) {
                        errorCode = 1;
                    }
                    break;
                }
                // Type 5 keeps the default step 4 but passes the raw error code through unchanged,
                // whatever its value.
                case 5:
                    errorCode = fcDfuException.getErrorCode();
                    break;
                default:
                    break;
            }
        }

        return new int[]{errorStep, errorCode};
    }



    /**
     * History sync is done entirely by CallNotifier. The Log line only records that the call
     * happened.
     */
    @Override
    public void syncHistoryData() {
        CallNotifier.getInstance().syncHistory();
        Log.d("TAG", "syncHistoryData: ");
    }

    /**
     * Connects by MAC address. The address is upper-cased because BluetoothAdapter.getRemoteDevice
     * rejects lower-case hex with IllegalArgumentException. That exception, and any other one such
     * as a device without an adapter, is printed and swallowed. A bad, empty or null address
     * therefore leaves attemptCount raised and nothing connected.
     */
    @Override
    public void connectDevice(String address) {
        attemptCount++;
        try {
            if (!TextUtils.isEmpty(address)) {
                BluetoothDevice btDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address.toUpperCase());
                if (btDevice != null) {
                    connectDeviceInternal(btDevice);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a connection only when the wristband manager reports no current link, so calls made
     * while connected do nothing. Body metrics come from the stored DeviceCommand when there is
     * one; otherwise fixed values are sent (age 20, height 170, weight 68). Unlike
     * connectSelectedDevice, the auto-reconnect flag comes from CallNotifier.shouldAutoReconnect,
     * and there is no 10-second throttle.
     */
    public void connectDeviceInternal(BluetoothDevice btDevice) {
        Log.d("watch_dfu", "connectSelectedDevice2: ");
        DeviceCommand info = BleManager.getInstance().getBleCommand();
        if (!WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).isConnected()) {
            if (info != null) {
                BleManager.getInstance().getRxClient().getDeviceClient().connect(btDevice, "2", CallNotifier.getInstance().shouldAutoReconnect(), true, info.getAge(), info.getHeight(), info.getWeight());
            } else {
                BleManager.getInstance().getRxClient().getDeviceClient().connect(btDevice, "2", CallNotifier.getInstance().shouldAutoReconnect(), true, 20, 170f, 68f);
            }
        }
    }

    @Override
    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    /**
     * User-started connect. It first resets the call state and sets attemptCount to 0. It then
     * connects with auto-reconnect forced on, using the same stored or default body metrics as
     * connectDeviceInternal. Unlike connectDeviceInternal, it does not check whether a link
     * already exists.
     */
    @Override
    public void connectSelectedDevice(BluetoothDevice btDevice) {

        // canConnectNow stores the current time whenever it returns true, so passing this check
        // also opens the next 10-second window. A refused call returns silently and leaves the
        // call state and attemptCount untouched.
        if (!canConnectNow()) {
            return;
        }
        CallNotifier.getInstance().resetCallState();
        attemptCount = 0;
        Log.d("watch_dfu", "connectSelectedDevice: ");
        DeviceCommand info = BleManager.getInstance().getBleCommand();
        if (info != null) {
            BleManager.getInstance().getRxClient().getDeviceClient().connect(btDevice, "2", true, true, info.getAge(), info.getHeight(), info.getWeight());
        } else {
            BleManager.getInstance().getRxClient().getDeviceClient().connect(btDevice, "2", true, true, 20, 170f, 68f);
        }


    }


    @Override
    public int getAttemptCount() {
        return attemptCount;
    }

    /**
     * Disconnecting is handled entirely by CallNotifier.
     */
    @Override
    public void disconnectDevice() {
        CallNotifier.getInstance().disconnect();
    }

    /**
     * Resets the wristband's settings on a new thread. The callback's arguments show where the
     * outcome came from: (0, true) when resetSettings completes, (0, false) when the stream
     * signals an error, and (1, false) when an exception is thrown while building or subscribing.
     * With no rx client the callback is never called. There is no observeOn here, so the callback
     * runs on whichever thread the reset stream signals on.
     */
    @Override
    public void unpairDevice(DataCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (BleManager.getInstance().getRxClient() != null) {
                        BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().resetSettings().subscribe(
                                () -> {
                                    if (callback != null) {
                                        callback.onResult(0, true);
                                    }
                                },throwable -> {
                                    if (callback != null) {
                                        callback.onResult(0, false);
                                    }
                                }
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(1, false);
                    }
                    Log.d("test11", "unpair run: false");
                }
            }
        }).start();
    }


    /**
     * Reduces the connection state to three ints: 2 when the wristband manager reports a link, 1
     * when CallNotifier reports a connection in progress, 3 otherwise. The link is checked first,
     * so 2 wins when both are true.
     */
    @Override
    public int getConnectionState() {
        if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).isConnected()) {
            return 2;
        } else if (CallNotifier.getInstance().isConnecting()) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * Returns, as Byte values, the index of each dial element whose type is non-zero and whose
     * size is positive. Example: elements (type 0, size 5), (type 2, size 0) and (type 3, size 10,
     * index 7) give [7]. The result is null when there is no link, when feature 284 is
     * unsupported, or when any step throws. An empty list means the feature is present but no
     * element qualified. blockingGet blocks the caller until the device answers.
     */
    @Override
    public List getDialIndexes() {
        try {
            if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).isConnected()) {
                DeviceSettingsApi settingsApi = BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi();
                if (BleManager.getInstance().getRxClient().getDeviceClient().getDeviceStatus().getDeviceInfo().supportsFeature(284)) {
                    // The dial layout is fetched through requestAppVersion and cast to DialConfig.
                    // A reply of another type throws ClassCastException, which ends in the null
                    // return below.
                    List elements = ((DialConfig) settingsApi.requestAppVersion().blockingGet()).getElements();
                    List indexes = new ArrayList<>();
                    for (int i = 0; i < elements.size(); i++) {
                        if (((DialElement) elements.get(i)).getType() != 0 && ((DialElement) elements.get(i)).getSize() > 0) {
                            indexes.add(Byte.valueOf((byte) ((DialElement) elements.get(i)).getIndex()));
                        }
                    }
                    return indexes;
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the device status to refresh, but only when an rx client exists and the link is up;
     * otherwise nothing happens.
     */
    @Override
    public void refreshConfig() {
        if (BleManager.getInstance().getRxClient() != null && WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).isConnected()) {
            BleManager.getInstance().getRxClient().getDeviceClient().getDeviceStatus().refresh();
        }
    }

    /**
     * Reads the wristband configuration synchronously and copies it into a DeviceConfig.
     * refreshConfig runs first, then requestWristbandConfig blocks the caller until the band
     * replies. Each section (drink, health, notifications, functions, sedentary, hand washing,
     * wrist lighting) is set only when its source sub-config is non-null, so consumers must expect
     * absent sections. A disconnected band, a null reply or any exception yields null.
     */
    @Override
    public DeviceConfig getWristbandSettings() {
        try {

            if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).isConnected()) {
                refreshConfig();
                if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()) != null) {
                    WristbandConfig wristbandConfig = (WristbandConfig) WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).requestWristbandConfig().blockingGet();
                    if (wristbandConfig != null) {
                        DeviceConfig deviceConfig = new DeviceConfig();
                        DrinkConfig drinkConfig = new DrinkConfig();
                        if (wristbandConfig.getDrinkWaterConfig() != null) {
                            drinkConfig.setIntervals(wristbandConfig.getDrinkWaterConfig().getInterval());
                            drinkConfig.setOpen(wristbandConfig.getDrinkWaterConfig().isEnable());
                            drinkConfig.setStart(wristbandConfig.getDrinkWaterConfig().getStart());
                            drinkConfig.setEnd(wristbandConfig.getDrinkWaterConfig().getEnd());
                            deviceConfig.setDrinkConfig(drinkConfig);
                        }

                        HealthConfig healthConfig = new HealthConfig();
                        if (wristbandConfig.getHealthyConfig() != null) {
                            healthConfig.setEnable(wristbandConfig.getHealthyConfig().isEnable());
                            healthConfig.setStart(wristbandConfig.getHealthyConfig().getStart());
                            healthConfig.setEnd(wristbandConfig.getHealthyConfig().getEnd());
                            healthConfig.setInterval(wristbandConfig.getHealthyConfig().getInterval());
                            deviceConfig.setHealthConfig(healthConfig);
                        }

                        // These flag indices match those applyNotificationConfig writes: 0 call, 1
                        // SMS, 2 QQ, 3 wechat, 4 FaceBook, 5 Twitter, 6 Linkedin, 7 Instagram, 8
                        // Pinterest, 9 Whatapp, 10 Line, 11 FacebookMessage, 12 Kakao, 13 Skype,
                        // 15 Telegram, 16 Viber, 18 Snapchat. Index 14 is read only when the band
                        // reports ExtAncsEmail, and it feeds both Gmail and Outlook, so those two
                        // always come back equal. Index 17 is not read.
                        NotificationConfig2 notificationConfig2 = new NotificationConfig2();
                        if (wristbandConfig.getNotificationConfig() != null) {
                            notificationConfig2.setCall(wristbandConfig.getNotificationConfig().isFlagEnable(0));
                            notificationConfig2.setSms(wristbandConfig.getNotificationConfig().isFlagEnable(1));
                            notificationConfig2.setQq(wristbandConfig.getNotificationConfig().isFlagEnable(2));
                            notificationConfig2.setWechat(wristbandConfig.getNotificationConfig().isFlagEnable(3));
                            notificationConfig2.setFaceBook(wristbandConfig.getNotificationConfig().isFlagEnable(4));
                            notificationConfig2.setTwitter(wristbandConfig.getNotificationConfig().isFlagEnable(5));
                            notificationConfig2.setLinkedin(wristbandConfig.getNotificationConfig().isFlagEnable(6));
                            notificationConfig2.setInstagram(wristbandConfig.getNotificationConfig().isFlagEnable(7));
                            notificationConfig2.setPinterest(wristbandConfig.getNotificationConfig().isFlagEnable(8));
                            notificationConfig2.setWhatapp(wristbandConfig.getNotificationConfig().isFlagEnable(9));
                            notificationConfig2.setLine(wristbandConfig.getNotificationConfig().isFlagEnable(10));
                            notificationConfig2.setFacebookMessage(wristbandConfig.getNotificationConfig().isFlagEnable(11));
                            notificationConfig2.setKakao(wristbandConfig.getNotificationConfig().isFlagEnable(12));
                            notificationConfig2.setSkype(wristbandConfig.getNotificationConfig().isFlagEnable(13));
                            notificationConfig2.setTelegram(wristbandConfig.getNotificationConfig().isFlagEnable(15));
                            notificationConfig2.setViber(wristbandConfig.getNotificationConfig().isFlagEnable(16));
                            notificationConfig2.setSnapchat(wristbandConfig.getNotificationConfig().isFlagEnable(18));
                            if (wristbandConfig.getWristbandVersion().isExtAncsEmail()) {
                                notificationConfig2.setGmail(wristbandConfig.getNotificationConfig().isFlagEnable(14));
                                notificationConfig2.setOutlook(wristbandConfig.getNotificationConfig().isFlagEnable(14));
                            }
                            deviceConfig.setNotificationConfig(notificationConfig2);
                        }
                        // These function flag indices are shared with applyFunctionSettings and
                        // setFunctionConfig2: 0 right hand (written as !leftHand), 1 strengthen
                        // test, 2 hour style (written true for timeFormat 0), 3 length unit, 4
                        // temperature unit. Flag 6, which applyFunctionSettings writes, is not
                        // read back here.
                        FunctionConfig2 functionConfig2 = new FunctionConfig2();
                        if (wristbandConfig.getFunctionConfig() != null) {
                            functionConfig2.setTemperatureUnit(wristbandConfig.getFunctionConfig().isFlagEnable(4));
                            functionConfig2.setLengthUnit(wristbandConfig.getFunctionConfig().isFlagEnable(3));
                            functionConfig2.setHourStyle(wristbandConfig.getFunctionConfig().isFlagEnable(2));
                            functionConfig2.setRightHand(wristbandConfig.getFunctionConfig().isFlagEnable(0));
                            functionConfig2.setStrengthenTest(wristbandConfig.getFunctionConfig().isFlagEnable(1));
                            deviceConfig.setFunctionConfig(functionConfig2);
                        }

                        SedentaryConfig2  sedentaryConfig2 = new SedentaryConfig2 ();
                        if (wristbandConfig.getSedentaryConfig() != null) {
                            sedentaryConfig2.setEndTime(wristbandConfig.getSedentaryConfig().getEnd());
                            sedentaryConfig2.setStartTime(wristbandConfig.getSedentaryConfig().getStart());
                            sedentaryConfig2.setInterval(wristbandConfig.getSedentaryConfig().getInterval());
                            // The sedentary section's do-not-disturb flag is reported to the app
                            // as lunchBreak.
                            sedentaryConfig2.setLunchBreak(wristbandConfig.getSedentaryConfig().isNotDisturbEnable());
                            sedentaryConfig2.setOpen(wristbandConfig.getSedentaryConfig().isEnable());
                            deviceConfig.setSedentaryConfig(sedentaryConfig2);
                        }

                        HandWashingConfig handWashingConfig = new HandWashingConfig();
                        if (wristbandConfig.getHandWashingReminderConfig () != null) {
                            handWashingConfig.setIntervals(wristbandConfig.getHandWashingReminderConfig ().getInterval());
                            handWashingConfig.setStart(wristbandConfig.getHandWashingReminderConfig ().getStart());
                            handWashingConfig.setEnd(wristbandConfig.getHandWashingReminderConfig ().getEnd());
                            handWashingConfig.setOpen(wristbandConfig.getHandWashingReminderConfig ().isEnable());
                            deviceConfig.setHandWashingConfig(handWashingConfig);
                        }
                        if(wristbandConfig.getTurnWristLightingConfig() != null){
                            deviceConfig.setTurnWristLighting(wristbandConfig.getTurnWristLightingConfig().isEnable());
                        }
                        return deviceConfig;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pushes the phone's current local date and time to the band through setSportGoals, as year,
     * month, day, hour, minute and second. All six values come from one Calendar snapshot, so they
     * cannot straddle a minute change. Nothing is sent when there is no rx client.
     */
    @Override
    public void syncTime() {
        Calendar ca = Calendar.getInstance();
        if (BleManager.getInstance().getRxClient() != null) {
            BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().setSportGoals(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE), ca.get(Calendar.SECOND)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setTime" );
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setTime" );
                }
            });
        }
    }

    /**
     * Sends the resetWristband command. The outcome is only logged, and nothing is reported back
     * to the caller.
     */
    @Override
    public void resetWristband2() {
        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).resetWristband().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Throwable {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  " reset success" );
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "reset fail" );
            }
        });

    }

    /**
     * Sends the findWristband command. As with resetWristband2, the outcome is only logged.
     */
    @Override
    public void findWristband2() {
        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).findWristband().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Throwable {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success findwristband" );
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail findwristband" );
            }
        });

    }

    /**
     * Fetches game push records synchronously. It reports (1, list of GameSkinConfig), or (0,
     * "error") on any failure, so the type of the second argument depends on the first. There is
     * no rx-client null check: a null client throws inside the try and takes the error path.
     */
    @Override
    public void getGamePushInfo(DataCallback callback) {
        try {
            List gameSkinRecordList = (List) BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().requestGamePushInfo().blockingGet();
            if (callback != null) {
                callback.onResult(1, convertGamePushInfo(gameSkinRecordList));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(0, "error");
            }
        }
    }

    /**
     * Locks or unlocks games with a password and a duration. For appType 0, a duration of 0
     * becomes 1439 (24*60-1). For any appType, a duration of exactly 1440 is sent as 1439.
     * Examples: appType 0 with 0 gives 1439; appType 2 with 0 stays 0; appType 2 with 1440 gives
     * 1439. The password bytes use the platform default charset. The call blocks, and a null
     * password or failed write is only printed.
     */
    @Override
    public void setGameLock(boolean lock, String pwd, int appType, int duration) {
        if (appType == 0&&duration==0){
            duration=24*60-1;
        }

        try {
            int time=duration;
            if (duration==24*60){
                time=24*60-1;
            }
            boolean result = (Boolean) BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().setLockGame(lock, pwd.getBytes(), appType, time).blockingGet();
            if (result) {
                BleLogger.getInstance().debug(LogType.SYNC_DATA, "HTWatchIO", "setGameLock success!");
            } else {
                BleLogger.getInstance().debug(LogType.SYNC_DATA, "HTWatchIO", "setGameLock fail!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads level records, but only when an rx client exists and feature 517 is supported. The
     * reply comes through requestDeviceId, cast to LevelResponse, and its count, level and
     * timestamp values are copied into LevelRecord objects. The callback gets the reply's own
     * status with the list, which is empty when the reply holds no records. Without a client or
     * the feature, the callback is never called; any exception reports (-1, null).
     */
    @Override
    public void queryCustomLabels(DataCallback callback) {
        try {
            if (BleManager.getInstance().getRxClient() != null && BleManager.getInstance().getRxClient().getDeviceClient().getDeviceStatus().getDeviceInfo().supportsFeature(517)) {
                LevelResponse heartRateRsp = (LevelResponse) BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().requestDeviceId().blockingGet();
                List<LevelEntry> results = heartRateRsp.getRecords();
                List<LevelRecord> dataList = new ArrayList<>();
                if (results != null) {
                    for (LevelEntry heartRateMeasurement : results) {
                        LevelRecord heartRateItem = new LevelRecord();
                        heartRateItem.setCount(heartRateMeasurement.getCount());
                        heartRateItem.setLevel(heartRateMeasurement.getLevel());
                        heartRateItem.setTimestamp(heartRateMeasurement.getTimestamp());
                        dataList.add(heartRateItem);
                    }
                }
                int status = heartRateRsp.getStatus();
                if (callback != null) {
                    callback.onResult(status, dataList);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(-1, null);
            }
        }
    }

    /**
     * Converts game skin records into GameSkinConfig objects (id, name, index, state), keeping
     * their order. A null list gives an empty list. Because of the unchecked cast, a list holding
     * other types fails with ClassCastException during iteration.
     */
    public final Object convertGamePushInfo(List gameSkinRecordList) {
        List<GameSkinConfig> configList = new ArrayList<>();
        if (gameSkinRecordList != null) {
            for (GameSkinRecord skinRecord : (List<GameSkinRecord>) gameSkinRecordList) {
                configList.add(new GameSkinConfig(skinRecord.getId(), skinRecord.getName(), skinRecord.getIndex(), skinRecord.getState()));
            }
        }
        return configList;
    }

    /**
     * Sends the menstruation settings, but only when a cached config exists and its version
     * reports women's health enabled. A disabled command sends a fresh config with mode 0 and
     * nothing else set. An enabled command sends mode 1 with the command's cycle and duration plus
     * fixed values: advance 1, end day 0, remind time 540 (9*60). An enabled command with no
     * latest date sends nothing.
     */
    @Override
    public void setMenstruationWithModel(MenstruationCommand menstruationCommand) {

        if(WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient())!= null &&
                WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig() != null &&
                WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getWristbandVersion().isWomenHealthyEnabled()){
            Log.d("dev", "setMenstruationWithModel:  has health");
            if(menstruationCommand.isEnabled()){
                int daysOfMen = menstruationCommand.getDuration();
                int period =  menstruationCommand.getCycle();
                // Formatting to yyyy-MM-dd here and parsing back below drops the time of day. The
                // date sent is therefore midnight, in the default time zone, of the command's
                // latest date.
                String lastTime = menstruationCommand.getLatestDate() == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(menstruationCommand.getLatestDate());
                WomenHealthyConfig womenHealthyConfig = new WomenHealthyConfig();
                womenHealthyConfig.setMenstruationCycle(period);
                womenHealthyConfig.setMenstruationDuration(daysOfMen);
                womenHealthyConfig.setMode(1);
                womenHealthyConfig.setMenstruationAdvance(1);
                womenHealthyConfig.setMenstruationEndDay(0);
                womenHealthyConfig.setRemindTime(9*60);
                if(!TextUtils.isEmpty(lastTime)){
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date sDt = dateFormat.parse(lastTime);
                        womenHealthyConfig.setMenstruationLatest(sDt);
                        // There is no observeOn here, so the log callbacks run on whichever thread
                        // the write signals on. The same holds for the disabled branch below.
                        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setWomenHealthyConfig(womenHealthyConfig).subscribe(new Action() {
                            @Override
                            public void run() throws Throwable {
                                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setWomenHealthyConfig_1111" );
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setWomenHealthyConfig_1111" );
                            }
                        });

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }else{
                WomenHealthyConfig womenHealthyConfig = new WomenHealthyConfig();
                womenHealthyConfig.setMode(0);
                WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setWomenHealthyConfig(womenHealthyConfig).subscribe(new Action() {
                    @Override
                    public void run() throws Throwable {
                        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setWomenHealthyConfig_1111" );
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setWomenHealthyConfig_1111" );
                    }
                });
            }
        }

    }

    /**
     * A null list gives an empty list. recordTime is read as epoch milliseconds. The fields are read
     * as HabitCtrl.syncHabitsToDevice fills them (heartRate = id, distance = type, calories = repeat
     * bits, sportType = on/off, steps = length in minutes, ...).
     */
    public final List convertHabits(List<HealthSummary> habitList) {

        // Order is kept: the n-th summary becomes the n-th FcHabit.
        if (habitList != null) {
            List<FcHabit> result = new ArrayList<>();
            for (HealthSummary summary : habitList) {
                FcHabit habit = new FcHabit(summary.getHeartRate());
                habit.C(summary.getMinHeartRate());
                habit.G(summary.getLabel());
                habit.K(summary.getDistance());
                habit.O(summary.getSleepMinutes());
                habit.B(summary.getCalories());
                habit.J(summary.getSportType());
                habit.I(summary.getSteps());
                habit.L(new Date(summary.getRecordTime()));
                habit.M(summary.getDurationMinutes());
                habit.H(summary.getMaxHeartRate());
                habit.F(summary.getHeartRateAvg());
                habit.N(summary.getSleepQuality());

                result.add(habit);
            }
            return result;
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * Sends the habit list only when an rx client exists and feature 296 is supported; otherwise
     * the call is silently dropped. The list goes through convertHabits and is written with
     * setAppList. A null list becomes an empty list and is still sent.
     */
    @Override
    public void setHabits(List habits) {
        if (BleManager.getInstance().getRxClient() != null && BleManager.getInstance().getRxClient().getDeviceClient().getDeviceStatus().getDeviceInfo().supportsFeature(296)) {
            BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().setAppList(convertHabits(habits)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setHabit" );
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setHabit" );
                }
            });
        }
    }

    /**
     * Writes schedule-style alarms: buildAlarmsFromCommands converts the commands and setMusicList
     * sends the resulting FcSchedule list. The caller's list is sorted in place as a side effect.
     * Any exception during conversion, such as an unparsable repeat string or a null rx client, is
     * printed and nothing is sent.
     */
    @Override
    public void syncAlarmSettings(List<ReminderCommand> alarms) {
        try {

            List<FcSchedule> result = buildAlarmsFromCommands(alarms);

            BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().setMusicList(result).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setAlarmList" );

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setAlarmList" );
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads schedules synchronously through requestWatchFace, cast to a list of FcSchedule, and
     * maps each one into an AlarmEntry that keeps its type. It reports (1, list), with the list
     * empty when the device returns null, or (0, "error") on any exception.
     */
    @Override
    public void getSchedules(DataCallback callback) {
        try {
            List<FcSchedule> schedules = (List<FcSchedule>) BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().requestWatchFace().blockingGet();
            List<AlarmEntry> alarmEntryList = new ArrayList<>();
            if (schedules != null) {
                for (FcSchedule schedule : schedules) {
                    AlarmEntry entry = new AlarmEntry();
                    entry.setEnabled(schedule.o());
                    entry.setHour(schedule.h());
                    entry.setLabel(schedule.j());
                    entry.setMinute(schedule.k());
                    entry.setRepeat(schedule.m());
                    entry.setType(schedule.E());
                    alarmEntryList.add(entry);
                }
            }
            if (callback != null) {
                callback.onResult(1, alarmEntryList);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(0, "error");
            }
        }
    }

    /**
     * Sorts the caller's list in place by time of day in minutes, ascending, then builds one
     * FcSchedule per command. Ids 0, 1, ... follow time order, not input order. Each time is split
     * as hour = t / 60 and minute = t % 60, so 450 gives 7:30. An empty list returns an empty
     * result; a null list throws at the sort.
     */
    public final List<FcSchedule> buildAlarmsFromCommands(List<ReminderCommand> alarms) {

        Collections.sort(alarms, new Comparator<ReminderCommand>() {
            @Override
            public int compare(ReminderCommand reminderCommand, ReminderCommand t1) {

                return (int) (reminderCommand.getTimeMinutes() - t1.getTimeMinutes());

            }
        });
        List<FcSchedule> watchFaces = new ArrayList<>();

        if (alarms.size() > 0) {
             for (int i = 0; i < alarms.size(); i++) {
                ReminderCommand alarm = alarms.get(i);

                String m1 = alarm.getRepeatBits();
                char[] temp = m1.toCharArray();
                // Keep the first char and reverse the remaining repeat bits
                StringBuilder tempString = new StringBuilder();
                for (int k = 0; k < temp.length; k++) {
                    if (k != 0) {
                        tempString.append(temp[temp.length - k]);
                    } else {
                        tempString.append(temp[0]);
                    }
                }
                // Worked example: "00000011" keeps its leading '0' and the rest reversed gives
                // "1100000", so the parsed string is "01100000", which is 96. Byte.parseByte
                // accepts only -128 to 127, so an eight-character string starting with '1' throws
                // NumberFormatException. An empty string also throws, and a null repeat string
                // throws NullPointerException one step earlier.
                byte day = Byte.parseByte(tempString.toString(), 2);


                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "syncAlarmSetting: " + tempString + "  " + day);

                watchFaces.add(buildSchedule(i, alarm, day, (int) (alarm.getTimeMinutes() / 60), (int) (alarm.getTimeMinutes() % 60)));
            }
        }
        return watchFaces;
    }

    /**
     * Builds one FcSchedule from precomputed hour and minute plus a date taken from the command's
     * timestamp in the default time zone. The month is shifted from Calendar's zero-based value to
     * 1 to 12. Only commands of type 1 keep their label; every other type is sent with an empty
     * label. The command's type and enable flag are passed through unchanged.
     */
    public final FcSchedule buildSchedule(int i, ReminderCommand alarm, byte day, int hour, int minutes) {
        FcSchedule fcSchedule = new FcSchedule(i);
        fcSchedule.x(i);
        fcSchedule.v(hour);
        fcSchedule.z(minutes);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeInMillis(alarm.getTimestamp());
        fcSchedule.C(calendar.get(Calendar.YEAR));
        fcSchedule.A(calendar.get(Calendar.MONTH) + 1);
        fcSchedule.p(calendar.get(Calendar.DAY_OF_MONTH));
        fcSchedule.s(alarm.isEnable());
        fcSchedule.B(day);
        if (alarm.getType()==1){
            fcSchedule.y(alarm.getLabel());
        }else{
            fcSchedule.y("");
        }

        fcSchedule.F(alarm.getType());
        return fcSchedule;
    }


    /**
     * Writes alarms through the wristband manager's setAlarmList, alongside the schedule path in
     * syncAlarmSettings. Unlike that method, the list is not sorted and nothing is caught, so a
     * malformed repeat string throws out of this call.
     */
    @Override
    public void setAlarms(List<ReminderCommand> alarms) {

        List<WristbandAlarm> alarmList = buildAlarmList(alarms);

        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setAlarmList(alarmList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Throwable {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setAlarmList" );

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setAlarmList" );
            }
        });
    }

    /**
     * Performs the same conversion as buildAlarmsFromCommands but without the sort. Ids 0, 1, ...
     * follow the caller's order, and the caller's list is left as it was. An empty list returns an
     * empty result; a null list throws NullPointerException at the size check.
     */
    public final List<WristbandAlarm> buildAlarmList(List<ReminderCommand> alarms) {

        List<WristbandAlarm> watchFaces = new ArrayList<>();

        if (alarms.size() > 0) {

             for (int i = 0; i < alarms.size(); i++) {
                ReminderCommand alarm = alarms.get(i);

                String m1 = alarm.getRepeatBits();
                char[] temp = m1.toCharArray();
                // Keep the first char and reverse the remaining repeat bits
                StringBuilder tempString = new StringBuilder();
                for (int k = 0; k < temp.length; k++) {
                    if (k != 0) {
                        tempString.append(temp[temp.length - k]);
                    } else {
                        tempString.append(temp[0]);
                    }
                }
                // This is the same bit transform and byte range as in buildAlarmsFromCommands:
                // "00000011" again gives 96.
                byte day = Byte.parseByte(tempString.toString(), 2);


                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "syncAlarmSetting: " + tempString + "  " + day);

                watchFaces.add(buildAlarm(i, alarm, day, (int) (alarm.getTimeMinutes() / 60), (int) (alarm.getTimeMinutes() % 60)));
            }
        }
        return watchFaces;
    }

    /**
     * Builds a WristbandAlarm from the given hour, minute and repeat byte. The year, month (1 to
     * 12) and day come from the command's timestamp in the default time zone. The label is always
     * empty, whatever the command's type or label.
     */
    public final WristbandAlarm buildAlarm(int i, ReminderCommand alarm, byte day, int hour, int minutes) {
        WristbandAlarm wristbandAlarm = new WristbandAlarm();
        wristbandAlarm.setAlarmId(i);

        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
        wristbandAlarm.setLabel("");

        wristbandAlarm.setHour(hour);
        wristbandAlarm.setMinute(minutes);
        Calendar operationTime = Calendar.getInstance();
        operationTime.setTimeInMillis(alarm.getTimestamp());
        wristbandAlarm.setYear(operationTime.get(Calendar.YEAR));
        wristbandAlarm.setMonth(operationTime.get(Calendar.MONTH) + 1);
        wristbandAlarm.setDay(operationTime.get(Calendar.DAY_OF_MONTH));
        wristbandAlarm.setEnable(alarm.isEnable());
        wristbandAlarm.setRepeat(day);
        return wristbandAlarm;
    }

    /**
     * Reads data synchronously through requestSleepData, cast to VersionInfo, and repacks its
     * step, calorie, distance and timestamp into an ExerciseTargetCommand. Returns null without an
     * rx client or on any failure, and blocks the caller until then.
     */
    @Override
    public ExerciseTargetCommand getWristbandStatus() {
        try {
            if (BleManager.getInstance().getRxClient() != null) {
                VersionInfo versionInfo = (VersionInfo) BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().requestSleepData().blockingGet();
                ExerciseTargetCommand exerciseTarget= new ExerciseTargetCommand(versionInfo.getStep(),versionInfo.getCalorie(),versionInfo.getDistance(),versionInfo.getTimestamp());
                return exerciseTarget;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the highest game records for the given type on a new thread, so its blockingGet does
     * not block the caller. When the band's version enables games and a sender exists, the
     * converted list is sent as JSON with 4121 as the first argument. Any exception sends an empty
     * list, serialized as "[]", with the same first argument. When games are off, no config is
     * cached or the result is null, nothing is sent.
     */
    @Override
    public void getGameScore(int type) {
        Log.d("dev123", "getGameScore: "+type);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {


                try {
                    List<GameData> dataList = null;
                    if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig() != null
                            && WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getWristbandVersion().isGameEnabled()) {
                        dataList = (List<GameData>) WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).requestHighestGameRecords(type).blockingGet();
                        Log.d("dev123", "run: "+new Gson().toJson(dataList));
                        if (dataList != null && CallNotifier.getInstance().getSender() != null) {
                            CallNotifier.getInstance().getSender().send(4121, new Gson().toJson(convertGameDataList(dataList)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (CallNotifier.getInstance().getSender() != null) {
                        List<GameData> dataList = new ArrayList<>();
                        CallNotifier.getInstance().getSender().send(4121, new Gson().toJson(convertGameDataList(dataList)));
                    }

                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Converts GameData into GameRecordEntry, keeping type, duration, score, level and timestamp
     * in order. A null list gives an empty list.
     */
    public final List convertGameDataList(List<GameData> data) {
        List<GameRecordEntry> recordEntryList = new ArrayList<>();
        if (data != null) {
            for (GameData gameData : data) {
                recordEntryList.add(new GameRecordEntry(gameData.getType(), gameData.getDuration(), gameData.getScore(), gameData.getLevel(), gameData.getTimeStamp()));
            }
        }
        return recordEntryList;
    }

    /**
     * Sends weather only when the list is non-empty and its first WeatherCommand is dated today,
     * compared as a yyyy-MM-dd string against the current time; otherwise nothing happens. Bands
     * reporting ExtWeatherForecast get today's values plus a forecast built from the later
     * entries. All other bands get the single-day call below. Weather codes pass through
     * WeatherCodes.getCodeMap in both paths.
     */
    @Override
    public void sendWeather(List dataList) {

        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "send weather 1");
        // The timestamp is taken once on entry and is sent as the update time on the forecast
        // path.
        long time = System.currentTimeMillis();

        if (dataList != null && dataList.size() > 0) {
            WeatherCommand first = (WeatherCommand) dataList.get(0);
            if (first.getDate().equals(DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"))) {
                WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
                if (wristbandConfig != null && wristbandConfig.getWristbandVersion().isExtWeatherForecast()) {
                    WeatherToday weatherToday = new WeatherToday();
                    weatherToday.setLowTemperature(first.getMinTemp());
                    weatherToday.setHighTemperature(first.getMaxTemp());
                    // A weather code missing from the map gives WeatherCodes.UNKNOWN here.
                    weatherToday.setWeatherCode((Integer) WeatherCodes.getCodeMap().get(first.getWeatherCode()));
                    weatherToday.setCurrentTemperature(first.getNowTemp());
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  weatherToday.getCurrentTemperature() + " " + time + " " + first.getCity() + " " + wristbandConfig.getWristbandVersion().isWeatherEnabled());
                    List<WeatherForecast> weatherForecasts = new ArrayList<>();
                    // Forecasts start at index 1 because index 0 is today, and they keep list
                    // order. Four entries give today plus three forecasts; a list holding only
                    // today sends an empty forecast list.
                    for (int i = 1; i < dataList.size(); i++) {

                        WeatherForecast weatherForecast = new WeatherForecast();
                        weatherForecast.setLowTemperature(((WeatherCommand) dataList.get(i)).getMinTemp());
                        weatherForecast.setHighTemperature(((WeatherCommand) dataList.get(i)).getMaxTemp());
                        weatherForecast.setWeatherCode((Integer) WeatherCodes.getCodeMap().get(((WeatherCommand) dataList.get(i)).getWeatherCode()));
                        weatherForecasts.add(weatherForecast);
                    }
                    for (WeatherForecast weatherForecast : weatherForecasts) {
                        BleLogger.getInstance().debug(LogType.WEATHER, "HTWatchIO",  weatherForecast.getHighTemperature() + " " + weatherForecast.getLowTemperature() + " " + weatherForecast.getWeatherCode());
                    }
                    WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setWeather(first.getCity(), time, weatherToday, weatherForecasts).subscribe(new Action() {
                        @Override
                        public void run() throws Throwable {
                            BleLogger.getInstance().debug(LogType.WEATHER, "HTWatchIO",  "run: success setWeather_11111" );

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            BleLogger.getInstance().debug(LogType.WEATHER, "HTWatchIO",  "run: fail setWeather" );
                        }
                    });
                } else {
                    // Single-day path, also taken when no config is cached. It sends today's
                    // current, low and high temperatures, the mapped code and the city, with no
                    // forecast.
                    WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setWeather(
                            first.getNowTemp(),
                            first.getMinTemp(),
                            first.getMaxTemp(),
                            ((Integer) WeatherCodes.getCodeMap().get(first.getWeatherCode())).intValue(),
                            first.getCity()).subscribe(new Action() {
                        @Override
                        public void run() throws Throwable {
                            BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setWeather" );

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            BleLogger.getInstance().debug(LogType.WEATHER, "HTWatchIO",  "run: fail setWeather" );

                        }
                    });
                }
                BleLogger.getInstance().debug(LogType.WEATHER, "HTWatchIO",  "send weather 2");
            }
        }

    }

    /**
     * Reads dial UI info synchronously. It reports (1, UiStyleConfig holding ui number, style
     * index and serial), or (0, "error") on any failure.
     */
    @Override
    public void getDialUiInfo(DataCallback callback) {
        try {
            DialUiInfo dialUiInfo = (DialUiInfo) WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).requestDialUiInfo().blockingGet();
            UiStyleConfig uiStyleConfig = new UiStyleConfig();
            uiStyleConfig.setUiNum(dialUiInfo.getUiNum());
            uiStyleConfig.setStyleIndex(dialUiInfo.getStyleIndex());
            uiStyleConfig.setUiSerial(dialUiInfo.getUiSerial());
            if (callback != null) {
                callback.onResult(1, uiStyleConfig);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(0, "error");
            }
        }
    }




    /**
     * Sends contacts as name/number pairs taken from each StringPair's first and second values,
     * keeping list order. It returns early on a null list or when no config is cached, and sends
     * only while the link is up; when disconnected, the built list is dropped. Failures are
     * swallowed without logging. An empty list is sent as an empty contact list.
     */
    @Override
    public void setContactsList(List dataList) {
        if(dataList == null || WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig()== null
        ){
            return;
        }
        ArrayList<WristbandContacts> wristbandContactsArrayList = new ArrayList<>();
        List<StringPair> stringPairList = (List<StringPair>) dataList;
        for (StringPair stringPair : stringPairList) {
            WristbandContacts wristbandContacts = new WristbandContacts();
            wristbandContacts.setName(stringPair.getFirst());
            wristbandContacts.setNumber(stringPair.getSecond());
            wristbandContactsArrayList.add(wristbandContacts);
        }
        if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).isConnected()) {
            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setContactsList(wristbandContactsArrayList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.SYNC_DATA, "HTWatchIO",   "run: success setContactsList ");

                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                }
            });
        }
    }

    /**
     * Writes the sedentary reminder window. Start and end both 0 mean the whole day; this is
     * written into the command itself as end 1439, so the caller's object changes. An end of 1440
     * is sent as 1439. Examples: (0, 0) gives 0 to 1439; (480, 1440) gives 480 to 1439. When
     * enable, start, end and the do-not-disturb flag all equal the cached values, nothing is sent.
     * The interval is neither compared nor changed.
     */
    @Override
    public void setSedentaryAlert(ReminderCommand sedentaryCommand) {
        if (sedentaryCommand.getEnd() == 0 && sedentaryCommand.getStart() == 0) {
            sedentaryCommand.setEnd(24 * 60 - 1);
        }

        int startTime = sedentaryCommand.getStart();
        int endTime = sedentaryCommand.getEnd() == 24 * 60 ? 24 * 60 - 1 : sedentaryCommand.getEnd();
        boolean isOpen = sedentaryCommand.isEnable();
        boolean isDisturbEnable = sedentaryCommand.isNotDisturbEnable();

        // Precondition: a cached WristbandConfig with a sedentary section. Without one, this line
        // throws NullPointerException to the caller.
        SedentaryConfig sedentaryConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getSedentaryConfig();

        if(isOpen == sedentaryConfig.isEnable()&&sedentaryConfig.getStart() == startTime&&sedentaryConfig.getEnd() == endTime&&sedentaryConfig.isNotDisturbEnable()==isDisturbEnable){
            Log.d("HTWatchIO", "setSedentaryAlert: same");
            return;
        }
        // The object read from the cached config is edited here and passed to setSedentaryConfig.
        sedentaryConfig.setEnable(isOpen);
        sedentaryConfig.setStart(startTime);
        sedentaryConfig.setEnd(endTime);
        sedentaryConfig.setNotDisturbEnable(isDisturbEnable);
        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "isDisturbEnable =" + isDisturbEnable + " ; open=" + isOpen + " ;" + sedentaryConfig.getStart() + " " + sedentaryConfig.getEnd());

            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setSedentaryConfig(sedentaryConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setSedentaryAlert" );
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setSedentaryAlert");
                }
            });
    }

    /**
     * Follows the same pattern as setSedentaryAlert for hand washing, but also compares and sets
     * the interval. Start and end both 0 become 0 to 1439, again written into the command; an end
     * of 1440 is sent as 1439. When the band has no hand-washing section, a new
     * HandWashingReminderConfig is filled and sent instead. Without a cached WristbandConfig,
     * reading the section throws NullPointerException.
     */
    @Override
    public void setHandWashingTimeZone(ReminderCommand handWashingConfig) {
        if (handWashingConfig.getStart() == 0 && handWashingConfig.getEnd() == 0) {
            handWashingConfig.setEnd(24 * 60 - 1);
        }
        boolean open = handWashingConfig.isEnable();
        int startTime = handWashingConfig.getStart();
       int endTime = handWashingConfig.getEnd() == 24 * 60 ? 24 * 60 - 1 : handWashingConfig.getEnd();
        int interval = handWashingConfig.getInterval();

        HandWashingReminderConfig config = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getHandWashingReminderConfig();
        if (config == null) {
            BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "HandWashingConfig == null ");
            config = new HandWashingReminderConfig();
        }
        if(config.isEnable() == open&&config.getStart() == startTime&&config.getEnd() == endTime&&config.getInterval() == interval){
            Log.d("HTWatchIO", "setHandWashingTimeZone: same");
            return;
        }
        config.setEnable(open);
        config.setStart(startTime);
        config.setEnd(endTime);
        config.setInterval(interval);

            BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "setHandWashingTimeZone: " + endTime + " " + startTime);

            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setHandWashingReminderConfig(config).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setHandWashingTimeZonee" );

                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setHandWashingTimeZone" );
                }
            });

    }

    /**
     * Drink-water variant. Here start and end both 0 set the command's end to 1440, which the next
     * step lowers to 1439, so (0, 0) still gives 0 to 1439. The start is read before that change,
     * but start 0 is unaffected. Without a cached config it returns quietly; a config with no
     * drink-water section throws at the comparison. Equal enable, start, end and interval skip the
     * write.
     */
    @Override
    public void setDrinkWaterReminder(ReminderCommand drinkWater) {
        boolean open = drinkWater.isEnable();
        int startTime = drinkWater.getStart();
        if(drinkWater.getEnd() == 0&&drinkWater.getStart()==0){
            drinkWater.setEnd(24*60);
        }
        int endTime = drinkWater.getEnd()==24 * 60?24 * 60 - 1:drinkWater.getEnd();
        int interval = drinkWater.getInterval();

        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();

        if (wristbandConfig == null) {
            return;
        }

        DrinkWaterConfig drinkWaterConfig = wristbandConfig.getDrinkWaterConfig();
        if(drinkWaterConfig.isEnable() == open&&drinkWaterConfig.getStart() == startTime&&drinkWaterConfig.getEnd() == endTime&&drinkWaterConfig.getInterval() == interval ){
            Log.d("HTWatchIO", "setDrinkWaterReminderWithModel: same");
            return;
        }
        drinkWaterConfig.setEnable(open);
        drinkWaterConfig.setStart(startTime);
        drinkWaterConfig.setEnd(endTime);
        drinkWaterConfig.setInterval(interval);

        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "oldInterval =" + interval + " ; open=" + open + " ;" + drinkWaterConfig.getStart() + " " + drinkWaterConfig.getEnd());
        Log.d("HTWatchIO", "oldInterval =" + interval + " ; open=" + open + " ;" + drinkWaterConfig.getStart() + " " + drinkWaterConfig.getEnd());

        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setDrinkWaterConfig(drinkWaterConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Throwable {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setDrinkWaterTimeZone" );
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setDrinkWaterTimeZone" );
            }
        });

    }

    /**
     * Turns periodic health monitoring on or off, always over the full day, 0 to 1439; the
     * interval is kept as cached. Without a cached config nothing happens; a config without a
     * healthy section throws.
     */
    @Override
    public void setHealthyMonitor(boolean isOpen) {
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
        if (wristbandConfig != null) {
            HealthyConfig healthyConfig = wristbandConfig.getHealthyConfig();
            healthyConfig.setEnable(isOpen);
            healthyConfig.setStart(0);
            healthyConfig.setEnd(24 * 60 - 1);
            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setHealthyConfig(healthyConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success healthyConfig" );

                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail healthyConfig" );

                }
            });

        }
    }

    /**
     * Applies several settings in three separate writes, in this order: notification flags through
     * applyNotificationConfig, the locale language through setLanguageFromLocale, then the
     * function flags. Each write succeeds or fails on its own. Function flags written: 0 =
     * !leftHand, 1 always cleared, 2 = (timeFormat == 0), 3 = lenghtUnit, 4 = unit, 6 =
     * preventLost. Example: leftHand true with timeFormat 1 clears flags 0 and 2. Without a cached
     * config, none of the three writes happens.
     */
    @Override
    public void applyFunctionSettings(NotificationCommand notificationCfg, boolean isStrengthenTest, boolean unit, boolean lenghtUnit, boolean leftHand, int timeFormat, boolean preventLost) {

        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
        if (wristbandConfig != null) {
            FunctionConfig functionConfig = wristbandConfig.getFunctionConfig();
            boolean open = true;
            if (timeFormat == 0) {
                open = true;
            } else {
                open = false;
            }
            functionConfig.setFlagEnable(0, !leftHand);
            functionConfig.setFlagEnable(1, false);
            functionConfig.setFlagEnable(2, open);
            functionConfig.setFlagEnable(3, lenghtUnit);
            functionConfig.setFlagEnable(4, unit);
            functionConfig.setFlagEnable(6, preventLost);
            // The function flags are edited before these two calls but sent after them.
            applyNotificationConfig(notificationCfg);
            setLanguageFromLocale();
            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setFunctionConfig(functionConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success functionConfig" );

                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail functionConfig" );

                }
            });
            BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: Config left " + leftHand + " ");
        }


    }

    /**
     * Builds the notification flags from the command and writes them, using the same indices that
     * getWristbandSettings reads. Flags the code does not set, such as 17, keep their cached
     * value. Without a cached config, only "fail" is logged. A null command passes the logging
     * step (Gson serializes it as "null") and then throws at the first getter.
     */
    public final void applyNotificationConfig(NotificationCommand notificationCommand) {
        // The JSON log has its own try, so a serialization failure cannot stop the write below.
        try {
            BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "setNotification: " + new Gson().toJson(notificationCommand)+" ");
        }catch (Exception e){
            e.printStackTrace();
        }

        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
        if (wristbandConfig != null) {

            boolean isCallOpen = notificationCommand.isCall();
            boolean isSmsOpen = notificationCommand.isSms();
            boolean isGmailOpen = notificationCommand.isGmail();
            boolean isQqOpen = notificationCommand.isQq();
            boolean isSkypeOpen = notificationCommand.isSkype();
            boolean isTwitterOpen = notificationCommand.isTwitter();
            boolean isWhatappOpen = notificationCommand.isWhatapp();
            boolean isWecgatOpen = notificationCommand.isWechat();
            boolean isFacebookOpen = notificationCommand.isFaceBook();
            boolean isFbMessengerOpen = notificationCommand.isFacebookMessage();
            boolean isOutlookOpen = notificationCommand.isOutlook();
            boolean isInsOpen = notificationCommand.isInstagram();
            boolean isInLinkedOpen = notificationCommand.isLinkedin();
            boolean isSnapChatOpen = notificationCommand.isSnapchat();
            boolean isPinterestOpen = notificationCommand.isPinterest();
            boolean isLineOpen = notificationCommand.isLine();
            boolean isKakaoOpen = notificationCommand.isKakao();
            boolean isTelegramOpen = notificationCommand.isTelegram();
            boolean isViberOpen = notificationCommand.isViber();
            boolean isMailOpen = notificationCommand.isMail();

            NotificationConfig notificationConfig = wristbandConfig.getNotificationConfig();
            notificationConfig.setFlagEnable(0, isCallOpen);
            notificationConfig.setFlagEnable(1, isSmsOpen);
            notificationConfig.setFlagEnable(2, isQqOpen);
            notificationConfig.setFlagEnable(3, isWecgatOpen);
            notificationConfig.setFlagEnable(4, isFacebookOpen);
            notificationConfig.setFlagEnable(5, isTwitterOpen);
            notificationConfig.setFlagEnable(6, isInLinkedOpen);
            notificationConfig.setFlagEnable(7, isInsOpen);
            notificationConfig.setFlagEnable(8, isPinterestOpen);
            notificationConfig.setFlagEnable(9, isWhatappOpen);
            notificationConfig.setFlagEnable(10, isLineOpen);
            notificationConfig.setFlagEnable(11, isFbMessengerOpen);
            notificationConfig.setFlagEnable(12, isKakaoOpen);
            notificationConfig.setFlagEnable(13, isSkypeOpen);
            notificationConfig.setFlagEnable(15, isTelegramOpen);
            notificationConfig.setFlagEnable(16, isViberOpen);
            notificationConfig.setFlagEnable(18, isSnapChatOpen);
            // Index 14 is one shared email flag. With ExtAncsEmail it is set when any of Gmail,
            // Outlook or Mail is on, so Outlook alone gives true; without that extension it is
            // forced off. Flag 31 is always cleared.
            if (wristbandConfig.getWristbandVersion().isExtAncsEmail()) {
                notificationConfig.setFlagEnable(14, isGmailOpen || isOutlookOpen || isMailOpen);
            } else {
                notificationConfig.setFlagEnable(14, false);
            }
            notificationConfig.setFlagEnable(31, false);
            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setNotificationConfig(notificationConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {

                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "success ");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "fail ");
                }
            });

        } else {
            BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "fail ");

        }

    }

    /**
     * Writes the do-not-disturb window, only when the band reports ExtNotDisturb. Start and end
     * both 0, or an end of 1440, become an end of 1439, stored back into the command. The
     * command's enable flag is written as enableAllDay. There is no equality check before sending,
     * and no cached config means NullPointerException.
     */
    @Override
    public void setDoNotDisturbMode(ReminderCommand reminderCommand) {
        if (reminderCommand.getEnd() == 0 && reminderCommand.getStart() == 0) {
            reminderCommand.setEnd(24 * 60 - 1);
        }
        if (reminderCommand.getEnd() == 24 * 60) {
            reminderCommand.setEnd(24 * 60 - 1);
        }
        if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getWristbandVersion().isExtNotDisturb()) {

            NotDisturbConfig notDisturbConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getNotDisturbConfig();
            notDisturbConfig.setStart(reminderCommand.getStart());
            notDisturbConfig.setEnd(reminderCommand.getEnd());
            notDisturbConfig.setEnableAllDay(reminderCommand.isEnable());
            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setNotDisturbConfig(notDisturbConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO " + "setDoNotDisturbModeWithModel",  "success ");

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO " + "setDoNotDisturbModeWithModel",  "fail ");

                }
            });

        }
    }

    /**
     * Writes the turn-wrist lighting window. Because && binds tighter than ||, the end becomes
     * 1439 when start and end are both 0, or when the end is 1440 whatever the start. Examples:
     * (0, 0) gives 0 to 1439; (420, 1440) gives 420 to 1439; (0, 600) stays. Nothing happens
     * without an rx client or cached config; a config without a lighting section throws.
     */
    @Override
    public void setTurnWristLighting(boolean enabled, int startTimeMinutes, int endTimeMinutes) {
        if (BleManager.getInstance().getRxClient() != null) {
            WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
            if (wristbandConfig != null) {
                TurnWristLightingConfig turnWristLightingConfig = wristbandConfig.getTurnWristLightingConfig();
                if (startTimeMinutes == 0 && endTimeMinutes == 0 || endTimeMinutes == 24 * 60) {
                    endTimeMinutes = 24 * 60 - 1;
                }
                turnWristLightingConfig.setStart(startTimeMinutes);
                turnWristLightingConfig.setEnd(endTimeMinutes);
                turnWristLightingConfig.setEnable(enabled);
                WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setTurnWristLightingConfig(turnWristLightingConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                    @Override
                    public void run() throws Throwable {
                        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "success ");
                    }
                },new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "fail ");

                        }
                    });
            }
        }
    }

    /**
     * Writes only function flags 0 to 4, with the same meanings as in applyFunctionSettings. It
     * leaves flag 6, notifications and language untouched. timeFormat 0 sets flag 2; any other
     * value clears it.
     */
    @Override
    public void setFunctionConfig2(boolean unit, boolean lenghtUnit, boolean leftHand, int timeFormat) {

        boolean open = false;
        if (timeFormat == 0) {
            open = true;
        }
        WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
        if (wristbandConfig != null) {
            FunctionConfig functionConfig = wristbandConfig.getFunctionConfig();
            functionConfig.setFlagEnable(0, !leftHand);
            functionConfig.setFlagEnable(1, false);
            functionConfig.setFlagEnable(2, open);
            functionConfig.setFlagEnable(3, lenghtUnit);
            functionConfig.setFlagEnable(4, unit);

            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setFunctionConfig(functionConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success functionConfig" );

                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail functionConfig" );

                }
            });
        }
    }

    /**
     * Sets only function flag 0, to the opposite of isLeftOpen, so true writes false. Without a
     * cached config this throws. The log line shows the requested value, not the flag written.
     */
    @Override
    public void switchHand(boolean isLeftOpen) {
        boolean open = !isLeftOpen;

        WristbandConfig config = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
        FunctionConfig functionConfig = config.getFunctionConfig();
        functionConfig.setFlagEnable(0, open);

        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setFunctionConfig(functionConfig).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "switchLeftHandOrRightHand success：" + isLeftOpen),
                        throwable -> BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "switchLeftHandOrRightHand fail: " + throwable));
    }

    /**
     * Copies distance, step, calorie and timestamp into an ExerciseTarget and writes it, with no
     * config or connection check.
     */
    @Override
    public void setExerciseTarget2(ExerciseTargetCommand exerciseTargetCommand) {
        ExerciseTarget exerciseTarget = new ExerciseTarget();
        exerciseTarget.setDistance(exerciseTargetCommand.getDistance());
        exerciseTarget.setStep(exerciseTargetCommand.getStep());
        exerciseTarget.setCalorie(exerciseTargetCommand.getCalorie());
        exerciseTarget.setTimestamp(exerciseTargetCommand.getTimestamp());
            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setExerciseTarget(exerciseTarget).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setExerciseTarget" );



                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setExerciseTarget" );

                }

            });
    }

    /**
     * Converts GameRank entries into ranking trends (game type, rank, trend), keeping order. A
     * null or empty list sends nothing.
     */
    @Override
    public void setGameRank(List rankList) {
        List<GameRankingTrend> gameRankingTrendList = new ArrayList<>();
        if(rankList!=null){
            for (GameRank gameRank : (List<GameRank>) rankList) {
                GameRankingTrend gameRankingTrend = new GameRankingTrend();
                gameRankingTrend.setGameType(gameRank.getGameType());
                gameRankingTrend.setRanking(gameRank.getRank());
                gameRankingTrend.setTrend(gameRank.getTrend());
                gameRankingTrendList.add(gameRankingTrend);
            }
        }

        if(gameRankingTrendList.size() == 0){
            return;
        }
        Log.d("HTWatchIO", "setGameRank: "+ new Gson().toJson(gameRankingTrendList));

            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setGameRankingTrends(gameRankingTrendList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  " setGameRankingTrends success");
                    Log.d("HTWatchIO", " setGameRankingTrends success");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "setGameRankingTrends fail");
                    Log.d("HTWatchIO", "setGameRankingTrends fail");
                }
            });
    }

    /**
     * Sends user info. Gender 1 is sent as true and any other value as false. Age is the current
     * calendar year minus the birth year, so a birth year 30 years back gives 30 whether or not
     * the birthday has passed. A null command sends nothing.
     */
    @Override
    public void setPersonalInfo(DeviceCommand personalInfo) {
        if (personalInfo != null) {

            Calendar operationTime = Calendar.getInstance();
            WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setUserInfo(personalInfo.getGender() == 1, operationTime.get(Calendar.YEAR) - personalInfo.getBirthYear(),
                    personalInfo.getHeight(),
                    personalInfo.getWeight()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {

                @Override
                public void run() throws Throwable {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setPersonalInfo");

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setPersonalInfo");

                }
            });
        }
    }

    /**
     * Capability checks like this one read the cached config's version and return false when no
     * config is cached.
     */
    @Override
    public boolean isEmailSupported() {
        WristbandConfig config = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
        if (config != null) {
            return config.getWristbandVersion().isExtAncsEmail();
        }
        return false;
    }

    /**
     * Unlike isEmailSupported, this check catches exceptions and answers false;
     * isContactsSupported does the same.
     */
    @Override
    public boolean isCustomLabelSupported() {
        try {
            if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig() != null) {
                return WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getWristbandVersion().isExtCustomLabel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAncsExtraSupported() {
        WristbandConfig config = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
        if (config != null) {
            return config.getWristbandVersion().isExtAncsExtra1();
        }
        return false;
    }

    @Override
    public boolean isContactsSupported() {
        try {
            if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig() != null) {
                return WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getWristbandVersion().isExtContacts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pushes a phone notification; fewer than three objects send nothing. objects[0] is the type,
     * objects[1] the content, objects[2] the title and the optional objects[3] a prefix. For types
     * above 4, a non-empty prefix goes before the title, and that title goes before the content.
     * Example: {5, "Hello", "Sender", "Chat"} gives name "Chat : Sender" and content "Chat :
     * Sender : Hello"; {3, "Hello", "Sender"} gives "Sender" and "Hello". A null prefix becomes
     * the text "null". Only sent while connected; failures are swallowed.
     */
    @Override
    public void sendNotification(int type, Object... objects) {
        if (objects.length > 2) {
            WristbandNotification notification = new WristbandNotification();
            // The cast unboxes an Integer, so any other type throws ClassCastException. The value
            // is then narrowed to a byte for the notification type.
            int typeNumber = (int) objects[0];
            notification.setType((byte) typeNumber);

            notification.setName(String.valueOf(objects[2]));
            String message = "";
            String title = String.valueOf(objects[2]);
            String content = String.valueOf(objects[1]);
            if (typeNumber > 4) {
                if (objects.length > 3) {
                    message = String.valueOf(objects[3]);
                }
                if (!message.equals("")) {
                    title = message + " : " + title;
                }
                content = title + " : " + content;
            }
            notification.setName(title);
            notification.setContent(content);
            BleLogger.getInstance().debug(LogType.NOTIFICATION, "HTWatchIO",  "message push " + objects[0] + " " + objects[1]);
            if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).isConnected()) {
                WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).sendWristbandNotification(notification).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                    @Override
                    public void run() throws Throwable {
                        BleLogger.getInstance().debug(LogType.NOTIFICATION, "HTWatchIO",  "run: success message push" );
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });

            }
        }


    }

    /**
     * Sends the allow-schedule-change flag as given. A failure logs the throwable as well as the
     * message.
     */
    @Override
    public void setChangeScheduleAllowed(boolean allow) {
        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setAllowWristbandChangeSchedule(allow).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Throwable {
                Log.d("watchM1", "run: success setAllowWristbandChangeSchedule");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.e("sample", "", throwable);
                Log.d("watchM1", "run: fail setAllowWristbandChangeSchedule");
            }
        });

    }

    /**
     * This feature probe and the three after it return false without an rx client; otherwise each
     * asks the device info about one fixed numeric feature id. getDialIndexes checks 284 itself as
     * well.
     */
    @Override
    public boolean isFeature284Supported() {
        if (BleManager.getInstance().getRxClient() == null) {
            return false;
        }
        return BleManager.getInstance().getRxClient().getDeviceClient().getDeviceStatus().getDeviceInfo().supportsFeature(284);
    }

    @Override
    public boolean isFeature286Supported() {
        if (BleManager.getInstance().getRxClient() == null) {
            return false;
        }
        return BleManager.getInstance().getRxClient().getDeviceClient().getDeviceStatus().getDeviceInfo().supportsFeature(286);
    }

    @Override
    public boolean isFeature287Supported() {
        if (BleManager.getInstance().getRxClient() == null) {
            return false;
        }
        return BleManager.getInstance().getRxClient().getDeviceClient().getDeviceStatus().getDeviceInfo().supportsFeature(287);
    }

    @Override
    public boolean isFeature282Supported() {
        if (BleManager.getInstance().getRxClient() == null) {
            return false;
        }
        return BleManager.getInstance().getRxClient().getDeviceClient().getDeviceStatus().getDeviceInfo().supportsFeature(282);
    }

    /**
     * Returns the app string from the cached config's version. It gives "" with no client, no
     * cached config, or any exception.
     */
    @Override
    public String getAppVersion() {
        try {
            if (BleManager.getInstance().getRxClient() != null) {
                WristbandConfig wristbandConfig = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig();
                if (wristbandConfig != null) {
                    return wristbandConfig.getWristbandVersion().getApp();
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    @Override
    public String getProtocolName() {
        return "Ht ble";
    }

    /**
     * Returns the last four characters of the project string when it is longer than four, so
     * "ABCD1234" gives "1234". A string of four or fewer characters, a null one, or any failure
     * gives "".
     */
    @Override
    public String getProjectCode() {
        try {
            if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig() != null) {
                String cm = WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getWristbandVersion().getProject();
                if (cm != null && cm.length() > 4) {
                    return cm.substring(cm.length() - 4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Blocks for a battery reading and returns its percentage, or -1 when disconnected or when the
     * request fails.
     */
    @Override
    public int getBatteryPercentage() {
        try {
            if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).isConnected()) {
                BatteryStatus batteryStatus = (BatteryStatus) WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).requestBattery().blockingGet();
                return batteryStatus.getPercentage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Writes custom labels only when the band reports ExtCustomLabel. There is no observeOn, so
     * the log callbacks run on the thread the write signals on. Failures before subscribing are
     * printed.
     */
    @Override
    public void setCustomLabelList(String[] labels) {
        try {
            if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig() != null && WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getWristbandVersion().isExtCustomLabel()) {
                WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setCustomLabels(labels).subscribe(new Action() {
                    @Override
                    public void run() throws Throwable {
                        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setCustomLabels" );
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setCustomLabels" );
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the camera flag through unchanged. The outcome is only logged.
     */
    @Override
    public void setCameraStatus2(boolean isClose) {
        BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "m1\t" + isClose);
        WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setCameraStatus(isClose).subscribe(new Action() {
            @Override
            public void run() throws Throwable {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: success setCameraStatus" );
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "run: fail setCameraStatus" );
            }
        });
    }

    @Override
    public void setSensorStates(boolean isHeartRateOpen, boolean isSpo2Open) {

        WatchSettings.setSensorStates(this, isHeartRateOpen, isSpo2Open);
    }

    /**
     * Reads alarms synchronously through requestHeartRateSettings, cast to a list of FcAlarm, into
     * AlarmEntry objects; every entry gets type 0. It reports (1, list), or (0, "error") on any
     * exception.
     */
    @Override
    public void getAlarms(DataCallback callback) {
        try {
            List<FcAlarm> schedules = (List<FcAlarm>) BleManager.getInstance().getRxClient().getDeviceClient().getSettingsApi().requestHeartRateSettings().blockingGet();
            List<AlarmEntry> alarmEntryList = new ArrayList<>();
            if (schedules != null) {
                for (FcAlarm schedule : schedules) {
                    AlarmEntry entry = new AlarmEntry();
                    entry.setEnabled(schedule.o());
                    entry.setHour(schedule.h());
                    entry.setLabel(schedule.j());
                    entry.setMinute(schedule.k());
                    entry.setRepeat(schedule.m());
                    entry.setType(0);
                    alarmEntryList.add(entry);
                }
            }
            if (callback != null) {
                callback.onResult(1, alarmEntryList);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(0, "error");
            }
        }
    }

    /**
     * Sets or clears the screen lock with a password, only when the band reports ExtLockScreen. It
     * blocks until the band answers and logs the boolean result. No cached config, a null password
     * or a failed write is printed and swallowed.
     */
    @Override
    public void setChildLock(boolean lock, String pwd) {
        try {
            if (WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).getWristbandConfig().getWristbandVersion().isExtLockScreen()) {
                boolean result = (Boolean) WristbandApplication.getWristbandManager(BleManager.getInstance().getRxClient()).setLockScreen(lock, pwd.getBytes()).blockingGet();
                if (result) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "setChildLock success!");
                } else {
                    BleLogger.getInstance().debug(LogType.CONNECT, "HTWatchIO",  "setChildLock fail!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Allows at most one connection attempt every 10 seconds
    public boolean canConnectNow() {
        // Math.abs makes the window two-sided, so a system clock moved back by less than 10
        // seconds also refuses. The time is stored only when a connect is allowed, so refused
        // calls do not extend the wait. Example: allowed at t, refused at t+9 s, allowed again at
        // t+10 s.
        if (Math.abs(lastConnectTime - System.currentTimeMillis()) < 10 * 1000) {
            return false;
        }
        lastConnectTime = System.currentTimeMillis();
        return true;
    }








}
