/*
 * Represents a scanned device as an address, a name and an optional BluetoothDevice. Bands from
 * BandLinks come without a BluetoothDevice, and getBluetoothDevice then rebuilds one from the
 * address.
 */
package ble.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * A device seen by a scan: its address, advertised name and, when the radio knows it, the
 * BluetoothDevice.
 */
public class BleDevice {
    private final String macAddress;
    private final String name;
    private final BluetoothDevice bluetoothDevice;

    public BleDevice(String macAddress, String name, BluetoothDevice bluetoothDevice) {
        this.macAddress = macAddress;
        this.name = name;
        this.bluetoothDevice = bluetoothDevice;
    }

    /** Wraps a BluetoothDevice; the name is read from it when the app may do so. */
    public static BleDevice of(BluetoothDevice device, String advertisedName) {
        String name = advertisedName;
        // Without an advertised name the device's own name is tried. If getName throws
        // SecurityException for lack of permission, the name stays null.
        if (name == null) {
            try {
                name = device.getName();
            } catch (SecurityException ignored) {
            }
        }
        return new BleDevice(device.getAddress(), name, device);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    /** The BluetoothDevice, or one made from the address by the default adapter; null without an adapter. */
    public BluetoothDevice getBluetoothDevice() {
        if (bluetoothDevice != null) {
            return bluetoothDevice;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress guards getRemoteDevice, which throws on a malformed address. Such
        // an address gives null instead.
        return adapter != null && BluetoothAdapter.checkBluetoothAddress(macAddress) ? adapter.getRemoteDevice(macAddress) : null;
    }

    @Override
    public String toString() {
        return "BleDevice{" + macAddress + ", " + name + "}";
    }
}
