// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.utils.BondHelper: pairing and the classic link of dual-mode bands.
package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mediatek.wearable.WearableManager;

public class BondHelper {
    private final Context context;

    public BondHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Drops a half-finished pairing so that createBond starts clean. */
    public void prepareBond(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
            try {
                device.getClass().getMethod("cancelBondProcess").invoke(device);
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    public boolean createBond(BluetoothDevice device) {
        return isBonded(device) || device.createBond();
    }

    public boolean isBonded(BluetoothDevice device) {
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public void requestBond(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        }
    }

    /** Opens the classic (wearable) link to the device; false when it is already up for another one. */
    public boolean connect(BluetoothDevice device) {
        WearableManager manager = WearableManager.getInstance();
        if (manager.isAvailable() && !device.equals(manager.getRemoteDevice())) {
            return false;
        }
        manager.setRemoteDevice(device);
        manager.connect();
        return true;
    }
}
