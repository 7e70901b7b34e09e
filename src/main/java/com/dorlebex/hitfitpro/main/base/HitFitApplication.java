/*
 * Sets up process-wide services when the app starts and keeps shared state for the rest of the
 * app. onCreate wires the network session, web config, data and Bluetooth managers, push-topic
 * subscriptions, skinning, lifecycle tracking and a crash handler. Bluetooth data arrives through
 * a listener registered by initDataDispatch, which hands each packet to a fixed pool of 10 threads
 * for parsing. MainService is either started (as a foreground service on API 26+) or bound,
 * depending on the stored SERVICE_START_STATE flag. serviceBinding records which of those routes
 * was last taken, so a restart can undo it. Two activity lists let callers finish screens in bulk,
 * and plain fields hold screen, watch and navigation-bar sizes.
 */
package com.dorlebex.hitfitpro.main.base;

import app.util.AppInfo;
import app.util.AppLifecycleTracker;
import app.ui.PrefsUtil;
import app.web.config.WebConfigManager;
import app.net.ApiSession;
import app.ble2.BleManager;
import app.data.DataManager;
import bluetooth.callback.DataCallback;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;

import com.airbnb.lottie.Lottie;
import com.airbnb.lottie.LottieConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.db.GreenDaoUpGradeHelper;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.service.MainService;
import com.dorlebex.hitfitpro.main.service.ServiceDataParser;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.app.SkinCardViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

public class HitFitApplication extends Application {
    /**
     * Assigned at the start of onCreate, so getInstance returns null for any code that runs before
     * onCreate.
     */
    public static HitFitApplication instance;

    public static HitFitApplication getInstance() {
        return instance;
    }

    /**
     * Holds the default uncaught-exception handler that was in place before installCrashHandler
     * replaced it, so the new handler can pass each crash on to it.
     */
    public Thread.UncaughtExceptionHandler uncaughtHandler;

    public GreenDaoUpGradeHelper dbHelper;

    public SQLiteDatabase db;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because methods called below, such as checkFirstUse and setFirebaseTopic
        // through PrefsUtil and DataManager, reach this object through getInstance.
        instance = this;
        ApiSession.getInstance().setContext(this);
        WebConfigManager.getInstance().init(this);
        // Creates the DataManager singleton before setFirebaseTopic runs inside initFirebase,
        // because that method reads the current device from DataManager.
        initData();
        // The boolean result is ignored. The call matters only for its side effect: on first
        // launch it blanks CURRENT_USER_ID and stores FIRST_USE_NEW as false.
        checkFirstUse();

        // Bluetooth setup comes before initFirebase, whose setFirebaseTopic asks BLEController for
        // the current device info.
        BleManager.getInstance().init(this);
        BLEController.getInstance().checkBluetoothAndDisconnect(this);
        initFirebase();
        initSkin();
        registerActivityLifecycleCallbacks(AppLifecycleTracker.getInstance());
        // Installed after the other setup, so a crash thrown earlier in onCreate still goes to
        // whatever handler was set before.
        installCrashHandler();

        XXPermissions.setScopedStorage(true);
        Log.d("HitFitApplication", "onCreate: ");

        ApiSession.getInstance().setAppVersion(AppInfo.getVersionName());
        ApiSession.getInstance().setToken(getString(R.string.app_name));

        BleManager.getInstance().initLogger();

        // From here on, BleManager delivers data to the callback created inside initDataDispatch.
        initDataDispatch();

        // Builds a Lottie config with systrace markers enabled and applies it app-wide through
        // Lottie.initialize.
        LottieConfig.Builder builder = new LottieConfig.Builder();
        builder.setEnableSystraceMarkers(true);
        Lottie.initialize(builder.build());
    }

    /**
     * Both lists store Activity objects as raw Object entries and cast them back on use. An entry
     * stays until removeActivity, removeAllActivity or Clear takes it out.
     */
    public List activities=new ArrayList();
    public List secondaryActivities=new ArrayList();

    public void addActivity(Activity activity){
        try {
            activities.add(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAllActivity(){
        try {
            // Finishing an activity does not remove it from the list, so the clear after the loop
            // is what drops the references. If a cast or finish throws, the exception is logged,
            // clear is skipped and every entry stays in the list.
            for (Object activity : activities) {
                ((Activity)activity).finish();
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void removeActivity(Activity activity){
        try {
            activities.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addActivity2(Activity activity){
        try {
            secondaryActivities.add(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void removeActivity2(Activity activity){
        try {
            secondaryActivities.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void Clear(){
        try {
            if(secondaryActivities!=null && secondaryActivities.size()>0){
                // Removes from the front before calling finish, so each activity is out of the
                // list before it is finished. The loop stops only when the list is empty.
                while (secondaryActivities.size()>0){
                    ((Activity)secondaryActivities.remove(0)).finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when MainService was last bound rather than started. reStartMainService reads it to
     * choose between unbinding and stopping.
     */
    public boolean serviceBinding;
    /**
     * Set by mainServiceConnection when the bind completes and cleared on disconnect.
     * startMainService and checkMainService treat serviceBinding plus a non-null binder as already
     * bound.
     */
    public IBinder serviceBinder;
    public ServiceConnection mainServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("ruken", "onServiceConnected: main service ");
            HitFitApplication.this.serviceBinder = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("ruken", "onServiceDisconnected: main service ");
            HitFitApplication.this.serviceBinder = null;
        }
    };

    /**
     * Undoes the previous route first, then starts or binds again according to
     * SERVICE_START_STATE, which counts as true when the key is absent. Example: the flag is false
     * and serviceBinding is true, so it unbinds, sets serviceBinding true again and rebinds with
     * BIND_AUTO_CREATE.
     */
    public void reStartMainService() {

        if (!serviceBinding) {
            stopService(new Intent(this, MainService.class));
        } else {
            unbindService(mainServiceConnection);
        }

        if (PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", true)) {
            serviceBinding = false;
            // The running check matches by the name MainService, so the start is skipped whenever
            // a service with that name is still reported as running.
            if (!AppInfo.isServiceRunning(this, "MainService")) {
                Log.d("", "init: 4");
                Intent i = new Intent(this, MainService.class);
                // From API 26, starting a service that may run while the app is in the background
                // needs startForegroundService. The platform then expects the service to call
                // startForeground shortly afterward.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.startForegroundService(i);
                } else {
                    this.startService(i);
                }
            }
        } else {
            serviceBinding = true;
            bindService(new Intent(this, MainService.class), mainServiceConnection, BIND_AUTO_CREATE);
        }
    }


    /**
     * 启动 Service
     */
    public void startMainService() {
        // Unlike reStartMainService, this never stops or unbinds first. On the bind route it
        // returns early only when a binder has already arrived. If serviceBinding is true but
        // onServiceConnected has not run yet, it binds again.
        if (PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", true)) {
            serviceBinding = false;
            if (!AppInfo.isServiceRunning(this, "MainService")) {
                Log.d("", "init: 4");
                Intent i = new Intent(this, MainService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    this.startForegroundService(i);
                } else {
                    this.startService(i);
                }
            }
        } else {
            if (serviceBinding && serviceBinder != null) {
                return;
            }
            serviceBinding = true;
            bindService(new Intent(this, MainService.class), mainServiceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Starts or binds MainService when it is not running.
     */
    public void checkMainService() throws Exception {
        // Does nothing when MainService is reported running. Otherwise it makes the same
        // start-or-bind choice as startMainService, without a second running check on the start
        // route.
        if (!AppInfo.isServiceRunning(this, "MainService")) {
            if (PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", true)) {
                serviceBinding = false;
                Intent i = new Intent(this, MainService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    this.startForegroundService(i);
                } else {
                    this.startService(i);
                }
            } else {
                if (serviceBinding && serviceBinder != null) {
                    return;
                }
                serviceBinding = true;
                bindService(new Intent(this, MainService.class), mainServiceConnection, BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Pool that runs BLE data parsing away from the callback thread. The callback below replaces
     * it if a submit fails.
     */
    public ExecutorService executor;

    public final void initDataDispatch() {
        if (executor != null && !executor.isShutdown()) {
            if (executor.isShutdown()) {
            }
        }

        if (executor != null) {
            if (executor.isTerminated() || executor.isShutdown()) {
                executor = null;
            }
        }
        // A new 10-thread pool is created on every call, whether or not an earlier pool exists.
        executor = Executors.newFixedThreadPool(10);
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(int type, Object data) {
                try {
                    // Each packet becomes its own task, so with 10 threads packets can be parsed
                    // at the same time and finish out of arrival order.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ServiceDataParser.getInstance().parseBleData(type, data);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The pool rejected the task: recreate it and retry once
                    try {
                        // shutdownNow stops the old pool, and its queued tasks never run, so
                        // packets still waiting there are not parsed. If the retry also fails, the
                        // exception is swallowed and that packet is lost.
                        if (!executor.isShutdown()) {
                            executor.shutdownNow();
                        }
                        executor = Executors.newFixedThreadPool(10);
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ServiceDataParser.getInstance().parseBleData(type, data);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }

            }
        };
        // Each call to initDataDispatch gives BleManager a new callback that submits work to the
        // executor field.
        BleManager.getInstance().setListener(dataCallback);
    }

    public void installCrashHandler() {
        uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        // setDefaultUncaughtExceptionHandler is static, so calling it through currentThread
        // installs the handler for all threads in the process.
        Thread.currentThread().setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {

                // On the crashing thread: wait 1.5 s, finish every tracked activity, hand the
                // crash to the previous handler, then kill the process. System.exit runs only if
                // killProcess returns.
                try {
                    Thread.sleep(1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                removeAllActivity();
                // 交给系统处理
                uncaughtHandler.uncaughtException(thread, ex);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

            }
        });

    }

    /**
     * 判断是否第一次使用
     */
    public final boolean checkFirstUse() {
        // Defaults to true when the key is absent, so a fresh install returns true once. Storing
        // false makes every later launch return false.
        boolean is_first = PrefsUtil.getBoolean2(this, "FIRST_USE_NEW", true);
        if (is_first) {
            PrefsUtil.putString2(getInstance(), "CURRENT_USER_ID", "");
            PrefsUtil.putBoolean2(this, "FIRST_USE_NEW", false);
            return true;
        } else {
            return false;
        }
    }

    public final void initData() {
        DataManager.getInstance();
    }


    /**
     * Plain in-memory flag, false at process start and changed only through setBandDevice.
     */
    public boolean bandDevice = false;

    public boolean isBandDevice() {
        return bandDevice;
    }

    public void setBandDevice(boolean bandDevice) {
        this.bandDevice = bandDevice;
    }

    /**
     * Starts true in each new process because it is not persisted. It changes only through
     * setFirstConnect.
     */
    public boolean firstConnect = true;

    public boolean firstHTConnect() {
        return firstConnect;
    }

    public void setFirstConnect(boolean firstConnect) {
        this.firstConnect = firstConnect;
    }

    public final void initFirebase() {
        // Turns on auto-init and fetches the FCM registration token, but the token is only used to
        // log success or failure, not stored. Three fixed topics are subscribed, then
        // setFirebaseTopic adds the device-specific ones.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("firebase", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                Log.d("firebase", "onComplete: token received");
            }
        });
        FirebaseMessaging.getInstance().subscribeToTopic("active").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.d("firebase", "onComplete active: " + task.isSuccessful());
            }
        });
        FirebaseMessaging.getInstance().subscribeToTopic("dead").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.d("firebase", "onComplete dead: " + task.isSuccessful());
            }
        });
        FirebaseMessaging.getInstance().subscribeToTopic("test_0929").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.d("firebase", "onComplete test_0929: " + task.isSuccessful());
            }
        });
        setFirebaseTopic();
    }

    /**
     * The topics last subscribed by setFirebaseTopic, kept so that a change of device or firmware
     * can unsubscribe the old main topic.
     */
    public String firebaseTopic, testTopic;

    public void setFirebaseTopic() {
        // Needs both a current device from DataManager and device info from BLEController. If
        // either is null, no topic changes are made.
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        if (null != device) {
            com.dorlebex.hitfitpro.ble.entity.DeviceInfo2 bleInfo = BLEController.getInstance().getCurrentDeviceInfo();
            if (null != bleInfo) {
                // Example: if bleInfo.getId() gives 12 and the firmware version is 1.0.3, the
                // topic is 12_1.0.3. A device_id of 7 gives test_device_7.
                String firebaseTopicNew = bleInfo.getId() + "_" + device.getFirmwareVersion();
                String testTopicNew = "test_device_" + bleInfo.getDevice_id();

                // Only a changed topic is unsubscribed and replaced. An unchanged, non-null topic
                // matches neither branch, so no Firebase call is made for it.
                if (null != firebaseTopic && !firebaseTopicNew.equals(firebaseTopic)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(firebaseTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("firebase", "onComplete : " + firebaseTopic + " " + task.isSuccessful());
                        }
                    });
                    firebaseTopic = firebaseTopicNew;
                    FirebaseMessaging.getInstance().subscribeToTopic(firebaseTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("firebase", "onComplete : " + firebaseTopic + " " + task.isSuccessful());
                        }
                    });
                } else if (null == firebaseTopic) {
                    firebaseTopic = firebaseTopicNew;
                    FirebaseMessaging.getInstance().subscribeToTopic(firebaseTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("firebase", "onComplete : " + firebaseTopic + " " + task.isSuccessful());
                        }
                    });
                }

                // The else branch also runs when testTopic already equals the new value, so that
                // same test topic is subscribed again on each call.
                if (null != testTopic && !testTopic.equals(testTopicNew)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(testTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("firebase", "onComplete : " + testTopicNew + " " + task.isSuccessful());
                        }
                    });
                    FirebaseMessaging.getInstance().subscribeToTopic(testTopicNew).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("firebase", "onComplete : " + testTopicNew + " " + task.isSuccessful());
                        }
                    });
                    testTopic = testTopicNew;
                } else {
                    testTopic = testTopicNew;
                    FirebaseMessaging.getInstance().subscribeToTopic(testTopicNew).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("firebase", "onComplete : " + testTopicNew + " " + task.isSuccessful());
                        }
                    });
                }
            }
        }
    }

    public int watchWidth;

    public int watchHeight;

    /**
     * Stores the watch background size. getWidth and getHeight return these values, not the screen
     * size.
     */
    public void setWatchBg(int width, int height) {
        watchWidth = width;
        watchHeight = height;
    }

    /**
     * Stays 0 until setScreenWidth runs, since nothing in this class measures the screen. The same
     * applies to screenHeight and navigationBarHeight.
     */
    public int screenWidth;

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int screenHeight;

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getWidth() {
        return watchWidth;
    }

    public int getHeight() {
        return watchHeight;
    }

    public int navigationBarHeight;

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    /**
     * 皮肤
     */
    public final void initSkin() {
        // Registers view inflaters for AppCompat, Material, ConstraintLayout and CardView so those
        // views take part in skinning, then calls loadSkin. withoutActivity means the manager is
        // set up from the Application rather than from an activity.
        SkinCompatManager.withoutActivity(this)  //
                .addInflater(new SkinAppCompatViewInflater())  //
                .addInflater(new SkinMaterialViewInflater())  //
                .addInflater(new SkinConstraintViewInflater())  //
                .addInflater(new SkinCardViewInflater())  //
                .loadSkin();
    }

    /**
     * Returns dbHelper as it stands. This class does not assign it, so the value is whatever other
     * code stored there, or null.
     */
    public GreenDaoUpGradeHelper getHelper() {
        return dbHelper;
    }

    /**
     * Returns db as it stands. Like dbHelper, it is null unless other code has assigned it.
     */
    public SQLiteDatabase getDb() {
        return db;
    }
}
