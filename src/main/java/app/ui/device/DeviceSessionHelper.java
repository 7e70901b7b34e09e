/*
 * Reads the current device and user from DataManager. getConnectedDevice looks up BLE web info by
 * the stored device name and returns null when there is no current device. isMaleUser returns the
 * user's gender flag and defaults to true when no user is set.
 */
package app.ui.device;

import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;

import app.data.DataManager;

public class DeviceSessionHelper {
    public com.dorlebex.hitfitpro.ble.entity.DeviceInfo2 getConnectedDevice(){
        DeviceInfo2 currentDevice = DataManager.getInstance().getCurrentDevice();
        if (currentDevice != null){
            return BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), currentDevice.getDeviceName());
        }
        return null;
    }

    public boolean isMaleUser(){
        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            return true;
        } else {
            return userInfo.getGender();
        }
    }
}
