/*
 * Two string sets live in a private preferences file: bound device ids and connected band
 * addresses. Values are upper-cased on both write and read, so "aa:bb" and "AA:BB" count as one
 * entry, and null is ignored by both. Every read goes to SharedPreferences again; this class keeps
 * no cache.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, across launches, which device ids were ever bound by the user and which band
 * addresses were connected before.
 */
public class DeviceHistoryStore {
    private static final String PREFS = "device_history";
    private static final String KEY_SELECTED = "selected_ids";
    private static final String KEY_CONNECTED = "connected_addresses";

    private static DeviceHistoryStore instance;

    public static synchronized DeviceHistoryStore getInstance() {
        if (instance == null) {
            instance = new DeviceHistoryStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return HitFitApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean contains(String key, String value) {
        return value != null && prefs().getStringSet(key, new HashSet<>()).contains(value.toUpperCase());
    }

    private void add(String key, String value) {
        if (value == null) {
            return;
        }
        // The stored set is copied before adding, because SharedPreferences does not allow
        // changing the set that getStringSet returns.
        Set<String> set = new HashSet<>(prefs().getStringSet(key, new HashSet<>()));
        // Nothing is written when the value was already present.
        if (set.add(value.toUpperCase())) {
            prefs().edit().putStringSet(key, set).apply();
        }
    }

    /** True once recordSelection was called for this device id. */
    public boolean isRecorded(String deviceId) {
        return contains(KEY_SELECTED, deviceId);
    }

    public void recordSelection(String deviceId) {
        add(KEY_SELECTED, deviceId);
    }

    /** Remembers a band the user connected to (name kept for the log only). */
    public void saveDeviceInfo(String name, String address) {
        add(KEY_CONNECTED, address);
    }

    public boolean isConnectedBefore(String address) {
        return contains(KEY_CONNECTED, address);
    }
}
