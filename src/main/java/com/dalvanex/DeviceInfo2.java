/*
 * Static accessors that keep device details in PrefsStore under fixed keys.
 */
package com.dalvanex;

public class DeviceInfo2 extends SettingsBase {
    public static String getDeviceMac() {
        // Returns an empty string when no MAC has been saved.
        return PrefsStore.getString("deviceMac", "");
    }
    public static void setCustomerId(int customerId) {
        PrefsStore.putInt("customerId", customerId);
    }
    public static void setDeviceVersion(int deviceVer) {
        PrefsStore.putInt("deviceVersion", deviceVer);
    }
}
