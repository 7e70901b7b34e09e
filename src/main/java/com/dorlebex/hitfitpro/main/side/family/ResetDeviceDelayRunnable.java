/*
 * Task run 2.5 seconds after switching to a member with no bound device: it resets the current
 * device, if any, and closes the loading dialog.
 */
package com.dorlebex.hitfitpro.main.side.family;

import app.ble2.BleManager;
import app.data.DataManager;

import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;

public class ResetDeviceDelayRunnable implements Runnable {
    public final SwitchUserClickListener listener;

    public ResetDeviceDelayRunnable(SwitchUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The device is looked up when the task runs, not when it was posted.
        DeviceInfo2 currentDevice = DataManager.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            BleManager.getInstance().getProtocol().resetDevice(currentDevice.getDeviceId());
        }
        listener.activity.dismissLoadDialog();
    }
}
