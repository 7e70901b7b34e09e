/*
 * Bluetooth helpers. One gets the adapter through the system BluetoothManager and falls back to
 * the default adapter. The other tests whether a MAC address string has the top two bits of its
 * first octet both set.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Objects;

import app.log.Logger;

public abstract class BluetoothUtils {
    // --- 获取蓝牙适配器
    public static BluetoothAdapter getAdapter(Context context) {
        // With no context there is no way to reach the system service, so the static default
        // adapter is used directly.
        if (context == null) {
            return BluetoothAdapter.getDefaultAdapter();
        } else {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // A missing manager is logged and handled like a null context, so callers still get
            // the default adapter.
            if (manager == null) {
                Logger.warn("Unable to initialize BluetoothManager.");
                return BluetoothAdapter.getDefaultAdapter();
            }
            return manager.getAdapter();
        }
    }

    // --- 是否为随机 MAC 地址
    public static boolean isRandomAddress(String address) {
        // A null address throws here; a non-null string that is not a valid address returns false
        // below.
        Objects.requireNonNull(address);
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            String[] parts = address.split(":");
            // The first octet is read as hex, for example "C4" gives 0xC4, and 0xC4 & 0xC0 = 0xC0
            // → true. "7A" gives 0x7A & 0xC0 = 0x40 → false.
            int value = Integer.parseInt(parts[0], 16);
            return (value & 0xC0) == 0xC0; // 最高两位为 1
        }
        return false;
    }
}
