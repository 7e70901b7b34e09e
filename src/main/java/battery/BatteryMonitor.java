/*
 * Tracks the battery level of a connected Bluetooth LE wearable through the wearable profile
 * framework. The constructor registers an inner profile that asks for the battery level
 * characteristic and its client configuration descriptor. When the GATT connection is ready, the
 * monitor keeps the connection, reads the level once and writes the descriptor to enable
 * notifications. Every characteristic read, write or change is passed to dispatchCharacteristic,
 * which sends battery levels to the registered listener. Discovery, connect and disconnect events
 * clear the stored characteristic and descriptor, so reads and descriptor writes do nothing until
 * the next GATT-ready event.
 */
package battery;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfile;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * 连接设备电量监控
 */
public class BatteryMonitor {

    /**
     * Created on the first getInstance call and shared by all callers afterwards.
     */
    public static BatteryMonitor instance;

    public boolean enabled = true;

    public BluetoothGatt gatt = null;

    public BluetoothGattCharacteristic batteryCharacteristic = null;

    public BluetoothGattDescriptor notifyDescriptor = null;

    public BatteryChangeListener listener = null;

    /**
     * In the Bluetooth client characteristic configuration standard, the little-endian value
     * 0x0001 turns notifications on.
     */
    public byte[] enableValue = new byte[]{0x01, 0x00};

    /**
     * Holds -1 until the first report arrives, so the first real level always counts as a change
     * when batteryChange is true.
     */
    public int batteryLevel = -1;

    public BatteryCallback callback = new BatteryCallback();

    public BatteryMonitor() {
        // The UUIDs are added before the profile is registered, so the set is already filled when
        // registration happens.
        Set<Object> set = new TreeSet<>();
        set.add(BleGattUuid.Char.BATTERY_LEVEL);
        set.add(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG);
        callback.addUuids(set);
        WearableClientProfileManager.getWearableClientProfileManager().registerWearableClientProfile(callback, null);
    }

    public static BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    /**
     * The changed flag is true only when the caller marks the report as a change and the level
     * differs from the last one. For example, a last level of 80 and a new 80 give false, while a
     * new 75 gives true. With no listener the report is dropped and batteryLevel keeps its old
     * value.
     */
    public final void notifyBatteryLevel(int level, boolean batteryChange) {
        BatteryChangeListener listener = this.listener;
        if (listener != null) {
            boolean changed = batteryLevel != level && batteryChange;
            batteryLevel = level;
            listener.onBatteryValueChanged(level, changed);
        }
    }

    private class BatteryCallback extends WearableClientProfile {

        Set<Object> uuidSet = new TreeSet<>();

        @Override
        public void onStartDiscover() {
            batteryCharacteristic = null;
            notifyDescriptor = null;
        }

        boolean isServiceUuid(UUID uuid) {
            // A null UUID returns false instead of being compared.
            return (uuid != null) ? BleGattUuid.Service.BATTERY_SERVICE.equals(uuid) : false;
        }

        @Override
        public Set<Object> onSpecifyUuid() {
            return uuidSet;
        }

        void addUuids(Set<Object> uuids) {
            if (uuids != null) {
                uuidSet.addAll(uuids);
            }
        }

        /**
         * Null arguments return early and keep any earlier connection. A characteristic is kept
         * only if its parent service is the battery service. A descriptor is kept only if its
         * parent characteristic is battery level. Each match starts a read or a notification write
         * at once.
         */
        @Override
        public void onGattReady(BluetoothGatt bluetoothGatt, Set<Object> specifyList) {
            if (bluetoothGatt == null || specifyList == null) {
                return;
            }
            gatt = bluetoothGatt;
            for (Object obj : specifyList) {
                if (obj != null) {
                    if (obj instanceof BluetoothGattCharacteristic) {
                        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) obj;
                        BluetoothGattService parentService = characteristic.getService();
                        if (isServiceUuid((parentService != null) ? parentService.getUuid() : null)) {
                            batteryCharacteristic = characteristic;
                            readBatteryLevel();
                        }
                    } else if (obj instanceof BluetoothGattDescriptor) {
                        BluetoothGattDescriptor desc = (BluetoothGattDescriptor) obj;
                        BluetoothGattCharacteristic parentCs = desc.getCharacteristic();
                        if (BleGattUuid.Char.BATTERY_LEVEL.equals((parentCs != null) ? parentCs.getUuid() : null)) {
                            notifyDescriptor = desc;
                            writeNotifyDescriptor();
                        }
                    }
                }
            }
        }

        @Override
        public void onGattServerDisconnected(BluetoothDevice device) {
            batteryCharacteristic = null;
            notifyDescriptor = null;
        }

        @Override
        public void onGattServerConnected(BluetoothDevice device) {
            batteryCharacteristic = null;
            notifyDescriptor = null;
        }

        @Override
        public void onCharacteristicRead(String s, BluetoothGatt gatt, BluetoothGattCharacteristic cs, int i) {
            dispatchCharacteristic(cs);
        }

        @Override
        public void onCharacteristicWrite(String s, BluetoothGatt gatt, BluetoothGattCharacteristic cs, int i) {
            dispatchCharacteristic(cs);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic cs) {
            dispatchCharacteristic(cs);
        }

        /**
         * Descriptor results are not used, so the outcome of the enable write is not checked.
         */
        @Override
        public void onDescriptorRead(String s, BluetoothGatt gatt, BluetoothGattDescriptor desc, int i) {

        }

        @Override
        public void onDescriptorWrite(String s, BluetoothGatt gatt, BluetoothGattDescriptor desc, int i) {

        }
    }

    //只处理电量类相关
    public final void dispatchCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Only the battery level characteristic of the battery service passes through. Other
        // characteristics and empty values are ignored.
        if (characteristic == null) {
            return;
        }
        BluetoothGattService _service = characteristic.getService();
        if (_service != null && _service.getUuid().equals(BleGattUuid.Service.BATTERY_SERVICE)) {
            if (characteristic.getUuid().equals(BleGattUuid.Char.BATTERY_LEVEL)) {
                final byte[] rawdata = characteristic.getValue();
                if (rawdata != null && rawdata.length > 0) {
                    // Only the first byte is used. For example, a value of {0x4B} gives level 75.
                    final int level = rawdata[0];
                    notifyBatteryLevel(level, true);
                }
            }
        }
    }

    public final void readBatteryLevel() {
        if (gatt != null && batteryCharacteristic != null) {
            // The result arrives later through onCharacteristicRead and then goes to
            // dispatchCharacteristic.
            GattRequestManager.getInstance().readCharacteristic(gatt, batteryCharacteristic);
        }
    }

    public final void writeNotifyDescriptor() {
        if (gatt != null && notifyDescriptor != null) {
            // The value is set on the descriptor before the queued write, because the write sends
            // the descriptor's current value.
            notifyDescriptor.setValue(enableValue);
            GattRequestManager.getInstance().writeDescriptor(gatt, notifyDescriptor);
        }
    }

    public void setListener(BatteryChangeListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }
}
