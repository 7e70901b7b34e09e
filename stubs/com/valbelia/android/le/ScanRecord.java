// Stand-in for the KCT (valbelia) SDK's com.valbelia.android.le.ScanRecord: parsed BLE advertisement (AD structures).
package com.valbelia.android.le;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ScanRecord {
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805F9B34FB";

    private final byte[] bytes;
    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerData;
    private final String deviceName;

    private ScanRecord(byte[] bytes, List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData, String deviceName) {
        this.bytes = bytes;
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.deviceName = deviceName;
    }

    /** Same as parseFromBytes. */
    public static ScanRecord a(byte[] scanRecord) {
        return parseFromBytes(scanRecord);
    }

    /** Null when the bytes are null or malformed. */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        SparseArray<byte[]> manufacturer = new SparseArray<>();
        String name = null;
        int pos = 0;
        try {
            while (pos < scanRecord.length) {
                int length = scanRecord[pos++] & 0xFF;
                if (length == 0) {
                    break;
                }
                int type = scanRecord[pos] & 0xFF;
                int start = pos + 1;
                int dataLength = length - 1;
                switch (type) {
                    case 0x02:
                    case 0x03:
                        readUuids(scanRecord, start, dataLength, 2, uuids);
                        break;
                    case 0x04:
                    case 0x05:
                        readUuids(scanRecord, start, dataLength, 4, uuids);
                        break;
                    case 0x06:
                    case 0x07:
                        readUuids(scanRecord, start, dataLength, 16, uuids);
                        break;
                    case 0x08:
                    case 0x09:
                        name = new String(scanRecord, start, dataLength, StandardCharsets.UTF_8);
                        break;
                    case 0xFF:
                        int id = ((scanRecord[start + 1] & 0xFF) << 8) | (scanRecord[start] & 0xFF);
                        byte[] data = new byte[dataLength - 2];
                        System.arraycopy(scanRecord, start + 2, data, 0, data.length);
                        manufacturer.put(id, data);
                        break;
                    default:
                        break;
                }
                pos += length;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return new ScanRecord(scanRecord, uuids.isEmpty() ? null : uuids, manufacturer, name);
    }

    private static void readUuids(byte[] b, int start, int len, int size, List<ParcelUuid> out) {
        for (int i = start; i + size <= start + len; i += size) {
            if (size == 16) {
                long lsb = 0;
                long msb = 0;
                for (int k = 0; k < 8; k++) {
                    lsb |= (b[i + k] & 0xFFL) << (8 * k);
                    msb |= (b[i + 8 + k] & 0xFFL) << (8 * k);
                }
                out.add(new ParcelUuid(new UUID(msb, lsb)));
            } else {
                long v = 0;
                for (int k = size - 1; k >= 0; k--) {
                    v = (v << 8) | (b[i + k] & 0xFF);
                }
                String hex = String.format("%08X", v);
                out.add(ParcelUuid.fromString(hex + BASE_UUID_SUFFIX));
            }
        }
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
