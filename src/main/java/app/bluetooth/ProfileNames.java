/*
 * Maps a BluetoothProfile id to a fixed text label for log lines. Ids it does not list come back
 * as UNKNOWN with the number, so it never returns null.
 */
package app.bluetooth;

import android.bluetooth.BluetoothProfile;

/**
 * Readable names of BluetoothProfile ids for logging.
 */
public final class ProfileNames {
    private ProfileNames() {
    }

    public static String nameOf(int profile) {
        switch (profile) {
            case BluetoothProfile.HEADSET:
                return "HEADSET";
            case BluetoothProfile.A2DP:
                return "A2DP";
            case BluetoothProfile.HEALTH:
                return "HEALTH";
            // Ids without a BluetoothProfile constant in this switch are matched by their literal
            // values; every case must stay distinct or the switch will not compile.
            case 4:
                return "HID_HOST";
            case 5:
                return "PAN";
            case 6:
                return "PBAP";
            case BluetoothProfile.GATT:
                return "GATT";
            case BluetoothProfile.GATT_SERVER:
                return "GATT_SERVER";
            case 9:
                return "MAP";
            case BluetoothProfile.SAP:
                return "SAP";
            case 11:
                return "A2DP_SINK";
            case 12:
                return "AVRCP_CONTROLLER";
            case BluetoothProfile.HID_DEVICE:
                return "HID_DEVICE";
            case BluetoothProfile.HEARING_AID:
                return "HEARING_AID";
            default:
                return "UNKNOWN(" + profile + ")";
        }
    }
}
