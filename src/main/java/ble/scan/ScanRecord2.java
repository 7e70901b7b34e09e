/*
 * Read-only view of an advertisement record: raw bytes plus lookups of service UUIDs, manufacturer
 * data and device name.
 */
package ble.scan;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.List;

public interface ScanRecord2 {

    /**
     * 获取读取到的数据
     */
    byte[] getBytes();

    List getServiceUuids();

    SparseArray getManufacturerData();

    byte[] getManufacturerBytes(int manufacturerId);

    List getServiceSolicitationUuids();

    byte[] getServiceBytes(ParcelUuid serviceUuid);

    String getDeviceName();
}
