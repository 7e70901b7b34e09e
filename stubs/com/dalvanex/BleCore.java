// Stand-in for the Dalvanex BLE SDK's com.dalvanex.BleCore: adapter access and link state of the SDK.
package com.dalvanex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dalvanex.blesdk.encapsulation.service.SNBLEService;

public final class BleCore {
    private static BluetoothManager bluetoothManager;
    private static BluetoothAdapter bluetoothAdapter;
    private static boolean bleFeature;

    private BleCore() {
    }

    public static synchronized void init(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        bleFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static synchronized BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public static synchronized BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    public static synchronized boolean isBleAvailable() {
        return bleFeature && bluetoothAdapter != null;
    }

    /** The adapter is on (or a stand-in band link is in use). */
    public static synchronized boolean isReady() {
        return bandsim.BandLinks.enabled() || (bluetoothAdapter != null && bluetoothAdapter.isEnabled());
    }

    public static boolean isScanning() {
        return SNBLEService.isScanning();
    }

    public static boolean isConnecting() {
        return SNBLEService.isConnecting();
    }

    public static synchronized void release(Context context) {
        bluetoothManager = null;
        bluetoothAdapter = null;
    }
}
