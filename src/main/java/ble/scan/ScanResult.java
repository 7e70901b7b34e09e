/*
 * Immutable snapshot of one scan hit: the device, signal strength, timestamp, callback kind,
 * optional advertisement record and connectability. All six are set once in the constructor and
 * exposed as public final fields, with getters for three of them.
 */
package ble.scan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ble.device.BleDevice;
import ble.util.HexUtils;

/**
 * 扫描结果
 */
public class ScanResult {

    public final BleDevice bleDevice;

    public final int rssi;

    public final long timestampNanos;

    public final CallbackType callbackType;

    /**
     * May be null; toString checks for that before reading its bytes.
     */
    public final ScanRecord2 scanRecord;

    public final ConnectableState connectability;

    public ScanResult(@NonNull BleDevice bleDevice,
                      int rssi,
                      long timestampNanos,
                      CallbackType callbackType,
                      @Nullable ScanRecord2 scanRecord,
                      ConnectableState connectability) {
        this.bleDevice = bleDevice;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
        this.callbackType = callbackType;
        this.scanRecord = scanRecord;
        this.connectability = connectability;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public int getRssi() {
        return rssi;
    }


    public ScanRecord2 getScanRecord() {
        return scanRecord;
    }

    @Override
    public String toString() {
        // The record is printed as a hex string of its raw bytes, or the word null when absent, so
        // logs show the payload instead of an object reference.
        return "ScanResult{" +
                "bleDevice=" + bleDevice +
                ", rssi=" + rssi +
                ", timestampNanos=" + timestampNanos +
                ", callbackType=" + callbackType +
                ", scanRecord=" + (scanRecord == null ? "null" : HexUtils.toHexString(scanRecord.getBytes())) +
                ", isConnectable=" + connectability +
                '}';
    }
}
