// Stand-in for the MediaTek SDK's com.mediatek.wearableProfiles.WearableClientProfileManager: fans the watch's GATT events out to the registered profiles.
package com.mediatek.wearableProfiles;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Whatever opens the GATT connection to the watch passes getGattCallback() as its callback. */
public final class WearableClientProfileManager {
    private static final WearableClientProfileManager INSTANCE = new WearableClientProfileManager();

    private final List<WearableClientProfile> profiles = new CopyOnWriteArrayList<>();

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            for (WearableClientProfile p : profiles) {
                p.onConnectionStateChange(gatt, status, newState);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                for (WearableClientProfile p : profiles) {
                    p.onStartDiscover();
                }
                try {
                    gatt.discoverServices();
                } catch (SecurityException ignored) {
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                GattRequestManager.getInstance().clear();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (WearableClientProfile p : profiles) {
                p.onServicesDiscovered(gatt, status);
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            for (WearableClientProfile p : profiles) {
                Set<Object> wanted = p.onSpecifyUuid();
                Set<Object> found = new LinkedHashSet<>();
                for (BluetoothGattService service : gatt.getServices()) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        if (wanted.contains(c.getUuid())) {
                            found.add(c);
                        }
                        for (BluetoothGattDescriptor d : c.getDescriptors()) {
                            if (wanted.contains(d.getUuid())) {
                                found.add(d);
                            }
                        }
                    }
                }
                p.onGattReady(gatt, found);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            for (WearableClientProfile p : profiles) {
                p.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String address = address(gatt);
            for (WearableClientProfile p : profiles) {
                p.onCharacteristicRead(gatt, characteristic, status);
                p.onCharacteristicRead(address, gatt, characteristic, status);
            }
            GattRequestManager.getInstance().onRequestDone();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String address = address(gatt);
            for (WearableClientProfile p : profiles) {
                p.onCharacteristicWrite(gatt, characteristic, status);
                p.onCharacteristicWrite(address, gatt, characteristic, status);
            }
            GattRequestManager.getInstance().onRequestDone();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            String address = address(gatt);
            for (WearableClientProfile p : profiles) {
                p.onDescriptorRead(gatt, descriptor, status);
                p.onDescriptorRead(address, gatt, descriptor, status);
            }
            GattRequestManager.getInstance().onRequestDone();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            String address = address(gatt);
            for (WearableClientProfile p : profiles) {
                p.onDescriptorWrite(gatt, descriptor, status);
                p.onDescriptorWrite(address, gatt, descriptor, status);
            }
            GattRequestManager.getInstance().onRequestDone();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            for (WearableClientProfile p : profiles) {
                p.onReadRemoteRssi(gatt, rssi, status);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            for (WearableClientProfile p : profiles) {
                p.onReliableWriteCompleted(gatt, status);
            }
        }
    };

    private WearableClientProfileManager() {
    }

    public static WearableClientProfileManager getWearableClientProfileManager() {
        return INSTANCE;
    }

    private static String address(BluetoothGatt gatt) {
        BluetoothDevice device = gatt == null ? null : gatt.getDevice();
        return device == null ? null : device.getAddress();
    }

    /** options is accepted for the SDK's call shape and not used. */
    public void registerWearableClientProfile(WearableClientProfile profile, Object options) {
        if (profile != null && !profiles.contains(profile)) {
            profiles.add(profile);
        }
    }

    public void unregisterWearableClientProfile(WearableClientProfile profile) {
        profiles.remove(profile);
    }

    public BluetoothGattCallback getGattCallback() {
        return callback;
    }

    /** Reports a connection to the phone's GATT server (e.g. alert notification) to the profiles. */
    public void onGattServerConnectionChanged(BluetoothDevice device, boolean connected) {
        for (WearableClientProfile p : profiles) {
            if (connected) {
                p.onGattServerConnected(device);
            } else {
                p.onGattServerDisconnected(device);
            }
        }
    }
}
