// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.KCTBluetoothManager: the process-wide owner of the KctBluetoothController.
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;

public final class KCTBluetoothManager {
    private static final KCTBluetoothManager INSTANCE = new KCTBluetoothManager();

    private KctBluetoothController controller;

    private KCTBluetoothManager() {
    }

    public static KCTBluetoothManager getInstance() {
        return INSTANCE;
    }

    /** Called by each KctBluetoothController when created; the latest one is used. */
    public synchronized void register(KctBluetoothController controller) {
        this.controller = controller;
    }

    public synchronized KctBluetoothController getController() {
        if (controller == null) {
            throw new IllegalStateException("no KctBluetoothController was created");
        }
        return controller;
    }

    public void registerListener(IConnectListener listener) {
        getController().addConnectListener(listener);
    }

    public void unregisterListener(IConnectListener listener) {
        getController().removeConnectListener(listener);
    }

    /** deviceType 1 = BLE (GATT) band, 2 = dual-mode band over the wearable link. */
    public boolean connect(BluetoothDevice device, int deviceType) {
        return getController().connect2Device(new BluetoothLeDevice(device, device.getName(), deviceType));
    }

    public void disConnect_a2d() {
        getController().disconnect2();
    }

    public boolean sendCommand_a2d(byte[] data) {
        return getController().sendData(data, true);
    }

    public int getConnectState() {
        return getController().getState();
    }
}
