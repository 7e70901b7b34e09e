// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.BluetoothStateReceiver: drops the band link when the adapter turns off.
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothStateReceiver extends BroadcastReceiver {
    private final KctBluetoothController controller;

    public BluetoothStateReceiver(Context context, KctBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
            controller.disconnect2();
            controller.setState(4);
        }
    }
}
