/*
 * Static entry point that brings the BLE stack up and tears it down. init keeps a weak reference
 * to the application context, then sets up storage, the core and the timeouts, starts the service
 * and sets the initialized flag. release undoes these steps. The query methods hand off to
 * BleCore, and isReady also requires init to have completed.
 */
package com.dalvanex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dalvanex.blesdk.encapsulation.service.SNBLEService;

import java.lang.ref.WeakReference;

public class BleSdk {
    public static boolean initialized = false;
    public static WeakReference<Context> appContext;

    public static void init(Context context) {
        // Only the application context is held, and only weakly, so no Activity is retained.
        appContext = new WeakReference<Context>(context.getApplicationContext());
        SdkInit.init();
        // 初始化本地存储
        String prefsFile = context.getPackageName() + "_storage";
        PrefsStore.init(context, prefsFile);
        // 初始化核心模块
        BleCore.init(appContext.get());
        BleTimeouts.configure(15000L, 10000L, 10000L);
        BleTimer.setTimeout(10000L);
        SNBLEService.startService(appContext.get(), SNBLEService.class);

        // The flag is set only after every setup step has returned, so an exception in any step
        // leaves isReady false.
        initialized = true;
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        return BleCore.getBluetoothAdapter();
    }

    public static boolean isReady() {
        boolean ready = initialized && BleCore.isReady();
        return ready;
    }

    public static BluetoothManager getBluetoothManager() {
        return BleCore.getBluetoothManager();
    }

    public static boolean isBleAvailable() {
        return BleCore.isBleAvailable();
    }

    public static boolean isScanning() {
        return BleCore.isScanning();
    }

    public static boolean isConnecting() {
        return BleCore.isConnecting();
    }

    public static void release() {
        // The flag is cleared before teardown so isReady turns false at once. release reads
        // appContext, so init must have run first.
        initialized = false;

        SNBLEService.stopService(appContext.get(), SNBLEService.class);
        BleCore.release(appContext.get());
        BleTimeouts.release(appContext.get());

        // After this, appContext.get() returns null until init runs again.
        appContext.clear();
    }
}
