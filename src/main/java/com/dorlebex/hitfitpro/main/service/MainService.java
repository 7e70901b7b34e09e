/*
 * Keeps a foreground service alive that maintains the watch connection and routes device events.
 * onCreate, onBind and onStartCommand each call registerBle and restartTimer, which create their
 * helpers only when missing, and onStartCommand also posts the persistent notification. A timer
 * runs every 15 s to check timeouts, show notices, start the BLE manager and reconnect when the
 * controller reports it is ready. EventBus subscriptions forward watch-face states to the shared
 * DialDfuManager, sport actions to SportTracker and update-info downloads to the game-package
 * DialDfuManager, and they refresh the notification on request.
 */
package com.dorlebex.hitfitpro.main.service;

import app.ble.callback.DeviceState;
import app.ble2.BleManager;
import app.data.DataManager;
import app.log.ConnectionMonitor;
import app.sensor.SportTracker;
import app.state.TaskState;
import app.util.DateUtils;
import bluetooth.callback.DataCallback;
import protocol.model.DeviceUpdateInfo;
import flags.MainEvent;
import flags.NotificationRefreshEvent;
import log.BleLogger;
import log.LogType;
import notice.NoticeManager;
import sport.event.DeviceSportStateMessage;
import sport.model.SportType;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.ble.message.SmsContentObserver;
import com.dorlebex.ble.message.TimerCheckMessage;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.start.LogoSkinConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.ThreadMode;

public class MainService extends Service {
    public Timer timer;
    public TimerTask timerTask;

    public SmsContentObserver smsObserver;

    public ExecutorService executor;

    /**
     * An instance of a different class from dialDfu, in the game package, that handles
     * DeviceUpdateInfo downloads.
     */
    public com.dorlebex.hitfitpro.game.DialDfuManager dfuHandler;

    /**
     * Holds the watch-face singleton, though the event handler reaches it through
     * DialDfuManager.getInstance directly.
     */
    public DialDfuManager dialDfu;

    public DataCallback deviceSession;
    public SportTracker trainingController;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only logs. On Android 12 and later it logs a missing BLUETOOTH_CONNECT grant, or the device
     * name and address when granted, and on older versions it logs nothing. Since it returns
     * nothing, reconnect carries on either way.
     */
    public final void checkConnectPermission(BluetoothDevice average) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                BleLogger.getInstance().debug(LogType.CONNECT, "MainService", "BLUETOOTH_CONNECT is false");
                return;
            }
            BleLogger.getInstance().debug(LogType.CONNECT, "MainService", "reconnect: ++++ " + average.getName() + " " + average.getAddress());
        }
    }

    /**
     * The component comes from LogoSkinConfigManager, so tapping the notification opens whichever
     * launcher component that class names.
     */
    public final Intent createLaunchIntent() {
        Intent intent;
        intent = new Intent();
        LogoSkinConfigManager logoSkinConfigManager = new LogoSkinConfigManager();
        intent.setComponent(logoSkinConfigManager.getComponentName());
        return intent;
    }

    /**
     * 构建常驻通知
     */
    public final Notification buildNotification() {
        // The title reflects the connection state and the body shows today's steps and calories. A
        // missing daily record is replaced by a new DailyStepRecord with its default totals.
        String state;
        if (BLEController.getInstance().isConnected()) {
            state = getString(R.string.notification_connected);
        } else {
            state = getString(R.string.notification_disconnected);
        }
        DailyStepRecord entity = DataManager.getInstance().findDailySteps(DataManager.getInstance().getCurrentUserId(), DateUtils.getTodayDate());
        if (entity == null) {
            entity = new DailyStepRecord();
        }
        // The calorie value is cast to int, so it is truncated. For example, 5234 steps and 210.7
        // kcal give "5234", the steps unit, ", ", "210" and the kcal unit.
        String stepStat = entity.getTotalSteps() + " " + getString(R.string.unit_steps) + " , " + (int) entity.getTotalCalorie() + " " + getString(R.string.unit_kcal);
        Bitmap largeIcon;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. Creating a channel again with the same id keeps its
        // importance but updates its description to the latest step text.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel id "dorlebex_noti" must match the id passed to the builder and
            // setChannelId below, or the notification is posted to a channel that does not exist.
            NotificationChannel channel = new NotificationChannel("dorlebex_noti", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            channel.setLightColor(Color.parseColor("#ffffff")); //提示灯颜色
            channel.setDescription(stepStat); //描述-步数
            manager.createNotificationChannel(channel);
        }
        PendingIntent mainPendingIntent;
        //  版本不低于23
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is available from API 23 and is required when targeting Android 12 or
            // later.
            mainPendingIntent = PendingIntent.getActivity(MainService.this, 0,
                    createLaunchIntent(), PendingIntent.FLAG_IMMUTABLE); // 获取主界面点击pending
        } else {
            mainPendingIntent = PendingIntent.getActivity(MainService.this, 0,
                    createLaunchIntent(), 0); // 获取主界面点击pending
        }

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                new LogoSkinConfigManager().getLauncherIcon());
        largeIcon = bitmap;

        return new NotificationCompat.Builder(this, "dorlebex_noti")
                .setTicker(getString(R.string.app_name)) // 设置在顶部状态栏中的提示信息
                .setContentTitle(state)//设置通知栏标题
                .setContentText(stepStat)//
                .setSmallIcon(R.mipmap.ic_icon)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true) // 点击后通知消失
                .setChannelId("dorlebex_noti") // 设置渠道ID
                .setContentIntent(mainPendingIntent)//设置跳转
                .build();
    }

    /**
     * 绑定启动服务时调用
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface, but binding still ensures the helpers
        // and the timer are in place.
        try {

            registerBle();
            restartTimer();
        } catch (Exception e) {
            Log.e("MainService", "onBind: error  ");
        }
        return null;
    }

    /**
     * Uses id 291, the same id as updateNotification, so a refresh replaces this foreground
     * notification instead of adding a second one.
     */
    public final void startForegroundNotification() {
        @SuppressLint("WrongConstant") Notification notification = buildNotification();
        /*
         *  id :只要id是全局统一，并且不为0，第二次使用startForeground时，会替换上次的通知
         *  设置Service为前台运行，避免手机因为内存不足可能会回收当前的Service
         */
        startForeground(291, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate does not call startForeground; that happens only in onStartCommand.
        try {
            registerBle();
            restartTimer();
        } catch (Exception e) {
            Log.e("MainService", "onCreate: error");
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.d("dorlebex_live", "onCreate:  ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SMS observer, the timer and the EventBus registration. Timer.cancel stops
        // future runs but lets a run in progress finish. The timer fields are nulled so a later
        // restartTimer builds a new Timer.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        deviceSession = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reuses one Timer and swaps in a fresh task each call, cancelling the old one, so calls from
     * onCreate, onBind and onStartCommand never stack tasks. Timer runs tasks on its own
     * background thread, so reconnect's 3500 ms sleep blocks that thread, not the main one.
     */
    public final void restartTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        Log.i("dorlebex1", "resetState  ***");
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("dorlebex1", " 15s run");
                try {
                    //做超时监测

                    ConnectionMonitor.getInstance().checkTimeouts();
                    //做消息检查
                    NoticeManager.getInstance().showNotices(HitFitApplication.getInstance());
                    BleManager.getInstance().start();

                    //检测是否需要重连
                    Log.d("dorlebex1", "run: " + BLEController.getInstance().isReadyForUpdate());
                    if (BLEController.getInstance().isReadyForUpdate()) {
                        if (BleManager.getInstance().getMode() == 4 && !HitFitApplication.getInstance().firstHTConnect()) {
                            // 状态为 4 且不是首次连接时不重连
                        } else {
                            Log.d("dorlebex_test", "is HT: connect ");
                            reconnect();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        // No initial delay, then every 15000 ms.
        timer.schedule(timerTask, 0, 15000);
    }

    /**
     * 每次启动服务时调用：显示前台通知，注册蓝牙并重启定时检测
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("dorlebex_live", "onStartCommand:  ");
        try {
            startForegroundNotification();
            registerBle();
            restartTimer();
        } catch (Exception e) {
            Log.e("MainService", "onStartCommand:  reconnect error ");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(TimerCheckMessage event) {
        // Restarts the checks only when the timer or its task is missing, as after onDestroy nulls
        // them.
        if (timer != null && timerTask != null) {
        } else {

            restartTimer();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DeviceState event) {
        // START begins a new send through onClick, and every other mode is a progress report for
        // onDfuStatus. Both run on the main thread, the same looper as dfuHandler in that class.
        if (event.getMode() == TaskState.START) {
            DialDfuManager.getInstance().onClick();
        } else {
            DialDfuManager.getInstance().onDfuStatus(event);
        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMessage(MainEvent event) {
        // Runs on a separate thread, so reconnect's 3500 ms sleep does not block the main thread.
        if (BLEController.getInstance().isReadyForUpdate()) {
            reconnect();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DeviceSportStateMessage state) {
        // Action codes map as follows: 5 starts motion sensing, 1 starts a run, 2 stops the sport,
        // and 4 and 3 set track states 1 and 3. Any other value is ignored.
        if (state.getAction() == 5) {
            trainingController.startMotionSensing();
        } else if (state.getAction() == 1) {
            trainingController.startSport(HitFitApplication.getInstance(), SportType.RUN.value());
        } else if (state.getAction() == 4) {
            trainingController.setTrackState(1);
        } else if (state.getAction() == 2) {
            trainingController.stopSport(HitFitApplication.getInstance());
        } else if (state.getAction() == 3) {
            trainingController.setTrackState(3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DeviceUpdateInfo message) {
        // A download starts only for serial 1 with a kind other than -1, and timedOut is cleared
        // before it begins.
        if (message.getSerial() == 1 && message.getKind() != -1) {
            dfuHandler.timedOut = false;

            Log.d("dorlebex_dfu", "onEventMessage: mainservice ");
            dfuHandler.startDownload(message.getTitle(), message.getUrl(), message.getKind(), true);
        }
    }

    /**
     * A blocking reconnect to the stored device. It returns early when no device or device id is
     * stored. getRemoteDevice needs an upper-case colon-separated address and throws
     * IllegalArgumentException otherwise, which is why the id is upper-cased.
     */
    public final void reconnect() {
        Log.d("ruken", "reconnect: ******* ");
        BleLogger.getInstance().debug(LogType.CONNECT, "MainService", "reconnect: ++++  ");
        DeviceInfo2 deviceId = DataManager.getInstance().getCurrentDevice();
        if (deviceId == null || deviceId.getDeviceId() == null) return;
        BluetoothAdapter adapter1 = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice average = adapter1.getRemoteDevice(deviceId.getDeviceId().toUpperCase());
        if (average == null) return;


        checkConnectPermission(average);
        DeviceCommand protocol = BleManager.getInstance().getBleCommand();
        Log.d("ruken", "reconnect: " + protocol);
        // With no command yet, or mode 0, it asks the controller to send device info and then
        // reads the command again.
        if (protocol == null || BleManager.getInstance().getMode() == 0) {
            BLEController.getInstance().sendDeviceInfo();
            protocol = BleManager.getInstance().getBleCommand();
        }
        protocol.setDeviceId(deviceId.getDeviceId());
        protocol.setUserId(deviceId.getUserId());
        protocol.setDeviceName(deviceId.getDeviceName());
        // Body data is filled in only when weight or height is zero, with values truncated to int,
        // so 172.6 becomes 172. Calendar.MONTH is zero-based, so March (2) is sent as 3.
        if (protocol.getWeight() == 0.0f || protocol.getHeight() == 0.0f) {
            UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
            if (userInfo == null) return;
            protocol.setHeight((int) userInfo.getHeight());
            protocol.setWeight((int) userInfo.getWeight());
            // 初始化Calendar对象
            Calendar calendar = Calendar.getInstance();
            // 设置时间
            calendar.setTimeInMillis(userInfo.getBirthday().getTime());
            protocol.setBirthDay(calendar.get(Calendar.DAY_OF_MONTH));
            protocol.setMonth(calendar.get(Calendar.MONTH) + 1);
            protocol.setYear(calendar.get(Calendar.YEAR));

        }
        // Stores the filled command, resets the protocol, waits 3.5 s, clears the first-connect
        // flag and then connects by address.
        BleManager.getInstance().setBleCommand(protocol);
        BleManager.getInstance().getProtocol().reset();
        try {
            Thread.sleep(3500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HitFitApplication.getInstance().setFirstConnect(false);
        BleManager.getInstance().getProtocol().connect(average.getAddress());
        BleLogger.getInstance().debug(LogType.CONNECT, "ruken", "reconnect: " + BleManager.getInstance().getMode());
    }

    /**
     * Creates each helper only once, but sendDeviceInfo and registerSmsObserver run on every call;
     * the latter skips registration when an observer already exists.
     */
    public final void registerBle() {
        if (trainingController == null) {
            trainingController = new SportTracker();
        }

        if (dfuHandler == null) {
            dfuHandler = new com.dorlebex.hitfitpro.game.DialDfuManager();
        }
        if (dialDfu == null) {
            dialDfu = DialDfuManager.getInstance();
        }
        BLEController.getInstance().sendDeviceInfo();
        Log.d("MainService", "registerBle: * ");
        registerSmsObserver();

    }

    public final void registerSmsObserver() {
        if (smsObserver == null) {
            try {
                smsObserver = new SmsContentObserver(this, new Handler(Looper.getMainLooper()));
                // 绑定短信观察者
                getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void updateNotification() {
        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id 291 as the foreground notification, so this replaces it with fresh
        // connection and step text.
        manager.notify(291, buildNotification());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(NotificationRefreshEvent message) {
        // 更新通知
        updateNotification();
    }

}
