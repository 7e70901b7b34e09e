/*
 * Lazily created singleton that keeps the current device and forwards every settings read, write
 * and save to the device.DeviceManager singleton. The getter, setter and save names come in alias
 * groups: each group calls the same store method, so its members are interchangeable.
 */
package manager;

import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;

import info.DeviceInfo2;

/**
 * Device-settings access of the setting screens. The settings live in device.DeviceManager; this
 * class forwards to it so both names share one copy.
 */
public class DeviceManager {

    private static DeviceManager instance;

    private DeviceInfo2 currentDevice;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    private device.DeviceManager store() {
        return device.DeviceManager.getInstance();
    }

    /**
     * Sets the device the settings belong to. A change (null included) drops the in-memory
     * settings, so the next read loads them again.
     */
    public void setCurrentDevice(DeviceInfo2 device) {
        // Compared by reference, so a distinct but equal DeviceInfo2 still clears the settings,
        // while passing the same object again keeps them.
        if (device != currentDevice) {
            store().setSetting(null);
        }
        currentDevice = device;
    }

    public DeviceInfo2 getCurrentDevice() {
        return currentDevice;
    }

    public DeviceSettingEntity getDeviceSetting() {
        return store().getSetting();
    }

    public DeviceSettingEntity getDeviceSettingEntity() {
        return store().getSetting();
    }

    public DeviceSettingEntity getSettings() {
        return store().getSetting();
    }

    /**
     * The three setters below all call setSetting on the store; persisting needs one of the save
     * methods.
     */
    public void setDeviceSetting(DeviceSettingEntity setting) {
        store().setSetting(setting);
    }

    public void setSettings(DeviceSettingEntity setting) {
        store().setSetting(setting);
    }

    public void saveDeviceSettingEntity(DeviceSettingEntity setting) {
        store().setSetting(setting);
    }

    /** Writes the in-memory settings to the preferences. */
    public void saveDeviceSetting() {
        store().save();
    }

    public void save() {
        store().save();
    }

    public void commit() {
        store().save();
    }
}
