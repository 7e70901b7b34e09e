/*
 * Keeps one lazily loaded DeviceSettingEntity per process, guarded by the instance lock.
 * getSetting loads it on first use under the key of the current device. setSetting only replaces
 * the copy in memory, and save serialises it with Gson and writes it, so a change is kept only
 * once save runs. The key follows whichever device DataManager reports at each call: refresh
 * re-reads under the current key, and without it the object in memory stays as loaded and save
 * writes it under whatever key is current.
 */
package device;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;

import app.ble2.BleManager;
import app.data.DataManager;
import app.ui.PrefsUtil;
import session.DeviceSession;

/**
 * Holds the settings of the bound device (switches, reminders, locks, contacts...) in memory and
 * stores them as JSON in the preferences, one entry per bound device. The get and set forms below are the names the screens
 * use for the same settings object.
 */
public class DeviceManager {
    private static final String KEY_SETTING = "DEVICE_SETTING_ENTITY";

    private static DeviceManager instance;

    private DeviceSettingEntity setting;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    private Context context() {
        return HitFitApplication.getInstance();
    }

    /** Settings are kept per bound device; without one they go under the plain key. */
    private String settingKey() {
        try {
            com.dorlebex.hitfitpro.common.entity.DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
            if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                // For example, device id 123 gives the key DEVICE_SETTING_ENTITY_123.
                return KEY_SETTING + "_" + device.getDeviceId();
            }
        } catch (Exception e) {
            // Any failure reading the current device falls back to the plain key instead of
            // failing the read or write.
            e.printStackTrace();
        }
        return KEY_SETTING;
    }

    /** The stored settings, loaded on first use; a new default object when none were stored. */
    public synchronized DeviceSettingEntity getSetting() {
        // This also runs after setSetting(null), reloading from the preferences.
        if (setting == null) {
            setting = load();
        }
        return setting;
    }

    /** Replaces the in-memory settings; null drops them so the next read loads them again. */
    public synchronized void setSetting(DeviceSettingEntity setting) {
        this.setting = setting;
    }

    /**
     * Writes the in-memory settings to the preferences. The write is made outside the lock: a write from a worker
     * thread can wait for the main thread, which may be waiting for this lock (refresh from the sync).
     */
    public void save() {
        String json;
        synchronized (this) {
            // getSetting re-enters the same lock and never returns null, so a JSON null is never
            // written.
            json = new Gson().toJson(getSetting());
        }
        PrefsUtil.putString2(context(), settingKey(), json);
    }

    /** Drops the in-memory settings and reads them again from the preferences. */
    public synchronized void refresh() {
        setting = load();
    }

    private DeviceSettingEntity load() {
        // With an empty default, an absent or blank entry goes straight to a default object.
        String json = PrefsUtil.getString2(context(), settingKey(), "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // Gson gives null for the literal text null and throws on malformed JSON; both
                // cases end in a default object.
                DeviceSettingEntity stored = new Gson().fromJson(json, DeviceSettingEntity.class);
                if (stored != null) {
                    return stored;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fresh default is not saved here; it reaches the preferences only with the next save.
        return new DeviceSettingEntity();
    }

    /**
     * The aliases below add no behaviour: get forms return getSetting, set forms only replace
     * memory, update forms and saveSettings also store, and the save forms store the current
     * object.
     */
    public DeviceSettingEntity getDeviceSetting() {
        return getSetting();
    }

    public DeviceSettingEntity getSettingEntity() {
        return getSetting();
    }

    public DeviceSettingEntity getEntity() {
        return getSetting();
    }

    public void setDeviceSetting(DeviceSettingEntity setting) {
        setSetting(setting);
    }

    public void setSettingEntity(DeviceSettingEntity setting) {
        setSetting(setting);
    }

    /** Sets and stores at once. */
    public void updateSettingEntity(DeviceSettingEntity setting) {
        setSetting(setting);
        save();
    }

    public void updateEntity(DeviceSettingEntity setting) {
        updateSettingEntity(setting);
    }

    public void saveSettings(DeviceSettingEntity setting) {
        updateSettingEntity(setting);
    }

    public void saveDeviceSetting() {
        save();
    }

    public void saveEntity() {
        save();
    }

    public void commit() {
        save();
    }

    public void refreshSettings() {
        refresh();
    }

    /** Web details (project, features) of the device with this name. */
    public DeviceInfo2 getDeviceWebInfo(Context context, String deviceName) {
        // Delegates to BleDeviceManager, passing the caller's context rather than the application
        // context.
        return BleDeviceManager.getInstance().getDeviceWebInfo(context, deviceName);
    }

    /** The session of the current connection mode. */
    public DeviceSession getProtocol() {
        return BleManager.getInstance().getProtocol();
    }
}
