// Stand-in for the Dalvanex BLE SDK's com.dalvanex.SettingsBase: base of the SDK's settings holders (DeviceInfo2).
package com.dalvanex;

public class SettingsBase {
}
