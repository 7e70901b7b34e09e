/*
 * Task run 2.5 seconds after a successful skin load: it resets the current device by id when one
 * exists and closes the loading dialog opened by the switch.
 */
package com.dorlebex.hitfitpro.main.side.family;

import app.ble2.BleManager;
import app.data.DataManager;

import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;

public class ResetDeviceRunnable implements Runnable {
    public final DeviceSwitchCallback callback;

    public ResetDeviceRunnable(DeviceSwitchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The device is looked up when the task runs, after switchToMember has finished.
        DeviceInfo2 currentDevice = DataManager.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            BleManager.getInstance().getProtocol().resetDevice(currentDevice.getDeviceId());
        }
        callback.listener.activity.dismissLoadDialog();
    }
}
