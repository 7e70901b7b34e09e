// Stand-in for the MediaTek SDK's com.mediatek.wearableProfiles.WearableClientProfile: a GATT client profile fed by WearableClientProfileManager.
package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Gets every BluetoothGattCallback event of the watch connection, plus the address-tagged
 * read/write events, onStartDiscover before service discovery and onGattReady with the
 * characteristics and descriptors whose UUIDs are in onSpecifyUuid().
 */
public class WearableClientProfile extends BluetoothGattCallback {
    private final Set<Object> uuids = new TreeSet<>();

    public void addUuids(Collection<? extends UUID> ids) {
        if (ids != null) {
            uuids.addAll(ids);
        }
    }

    public Set<Object> onSpecifyUuid() {
        return uuids;
    }

    public void onStartDiscover() {
    }

    public void onGattReady(BluetoothGatt gatt, Set<Object> specifyList) {
    }

    public void onGattServerConnected(BluetoothDevice device) {
    }

    public void onGattServerDisconnected(BluetoothDevice device) {
    }

    public void onCharacteristicRead(String address, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicWrite(String address, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onDescriptorRead(String address, BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    public void onDescriptorWrite(String address, BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }
}
