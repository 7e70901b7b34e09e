/*
 * Drives a BLE step and sleep feed through one shared client: the constructor registers a
 * PedometerProfileCallback, whose connection and discovery callbacks fill in gatt, pedoService and
 * characteristic through the static helpers. Once the characteristic is found, startPedometer
 * enables notifications and writes a 6-byte start frame carrying the notify interval;
 * updateNotifyInterval and stopNotify write the same frame shape later. Incoming 20-byte
 * notifications reach parsePacket, which decodes them and passes step or sleep values to the
 * registered PDMSListener. The interval lives in the static PDMSClientProxy.sPDMS_notify_interval,
 * which every start and update write reads.
 */
package app.pedometer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.mediatek.leprofiles.pdms.PDMSClientProxy;
import com.mediatek.leprofiles.pdms.PDMSListener;
import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.TreeSet;
import java.util.UUID;

/**
 * 计步客户端
 */
public class PedometerClient {
    public final static UUID SERVICE_UUID = UUID.fromString("000018aa-0000-1000-8000-00805f9b34fb");
    public final static UUID CHARACTERISTIC_UUID = UUID.fromString("00002aaa-0000-1000-8000-00805f9b34fb");
    /**
     * Created lazily by getInstance, but the constructor is public too, and each construction
     * registers another profile callback with the manager.
     */
    public static PedometerClient instance = null;
    public BluetoothGattService pedoService;
    public BluetoothGatt gatt;
    public PedometerProfileCallback profile;
    public BluetoothGattCharacteristic characteristic;
    /**
     * Receives decoded values; while it is null, parsed packets are only logged.
     */
    public PDMSListener pdmsListener;

    public static PedometerClient getInstance() {
        if (instance == null) {
            instance = new PedometerClient();
        }
        return instance;
    }

    public PedometerClient() {
        pedoService = null;
        gatt = null;
        profile = null;
        characteristic = null;
        pdmsListener = null;
        Log.d("[wearable][Fit]PedometerClient", "[PedometerClient] start");
        profile = new PedometerProfileCallback(this);
        TreeSet<UUID> uuids = new TreeSet<>();
        uuids.add(CHARACTERISTIC_UUID);
        profile.addUuids(uuids);
        // This registration links the callback, and through it this client's gatt, service and
        // characteristic fields, to the wearable profile manager.
        WearableClientProfileManager.getWearableClientProfileManager().registerWearableClientProfile(profile, null);
    }

    /**
     * These static helpers take the client explicitly; PedometerProfileCallback uses them to read
     * and set the connection state.
     */
    public static BluetoothGattService getPedoService(PedometerClient client) {
        return client.pedoService;
    }

    public static void setGatt(PedometerClient client, BluetoothGatt gatt) {
        client.gatt = gatt;
    }

    public static void setCharacteristic(PedometerClient client, BluetoothGattCharacteristic characteristic) {
        client.characteristic = characteristic;
    }

    public static void setPedoService(PedometerClient client, BluetoothGattService pedoService) {
        client.pedoService = pedoService;
    }

    public static void parseData(PedometerClient client, byte[] data) {
        client.parsePacket(data);
    }

    public static BluetoothGattCharacteristic getCharacteristic(PedometerClient client) {
        return client.characteristic;
    }

    public static void startPedometerStatic(PedometerClient client) {
        client.startPedometer();
    }

    public static UUID getServiceUuid() {
        return SERVICE_UUID;
    }

    public static UUID getCharacteristicUuid() {
        return CHARACTERISTIC_UUID;
    }

    public void registerListener(PDMSListener listener) {
        Log.d("[wearable][Fit]PedometerClient", "[registerPDMSListener] start");
        pdmsListener = listener;
    }

    public void unregisterListener() {
        Log.d("[wearable][Fit]PedometerClient", "[unregisterPDMSListener] start");
        pdmsListener = null;
    }

    /**
     * Uses gatt and characteristic without a null check, so both must be set first;
     * onServicesDiscovered calls it only once the characteristic is found.
     */
    public final void startPedometer() {
        Log.d("[wearable][Fit]PedometerClient", "[startPedometer] start");
        byte[] data = new byte[6];
        gatt.setCharacteristicNotification(characteristic, true);
        try {
            // Waits 100 ms between enabling notifications and queuing the write; an interrupt is
            // ignored and the write still happens.
            Thread.sleep(100l);
        } catch (Exception e) {
        }
        // Frame layout: bytes 0-1 hold 10, bytes 2-3 hold 1, byte 4 the notify interval, byte 5
        // zero; stopNotify sends 3 in byte 2 and leaves byte 4 zero.
        data[0] = ((byte) 10);
        data[1] = ((byte) 0);
        data[2] = ((byte) 1);
        data[3] = ((byte) 0);
        Log.d("[wearable][Fit]PedometerClient", "[startPedometer] sPDMS_notify_interval=" + PDMSClientProxy.sPDMS_notify_interval);
        // 通知间隔限制在 1~60
        if (PDMSClientProxy.sPDMS_notify_interval <= 0) {
            PDMSClientProxy.sPDMS_notify_interval = 1;
        } else if (PDMSClientProxy.sPDMS_notify_interval > 60) {
            PDMSClientProxy.sPDMS_notify_interval = 60;
        }
        Log.d("[wearable][Fit]PedometerClient", "[startPedometer] sPDMS_notify_interval=" + PDMSClientProxy.sPDMS_notify_interval);
        // After clamping the interval fits in one unsigned byte; a stored 90, for example, is sent
        // as 60.
        data[4] = ((byte) PDMSClientProxy.sPDMS_notify_interval);
        data[5] = ((byte) 0);
        characteristic.setValue(data);
        GattRequestManager.getInstance().writeCharacteristic(gatt, characteristic);
    }

    public void stopNotify() {
        Log.d("[wearable][Fit]PedometerClient", "[stopNotify] start");
        // If any of the three is null, as before discovery or after a disconnect, nothing is
        // written and no error is raised.
        if (gatt != null && pedoService != null && characteristic != null) {
            Log.d("[wearable][Fit]PedometerClient", "[stopNotify]");
            byte[] data = new byte[6];
            data[0] = (byte) 10;
            data[1] = (byte) 0;
            data[2] = (byte) 3;
            data[3] = (byte) 0;
            characteristic.setValue(data);
            GattRequestManager.getInstance().writeCharacteristic(gatt, characteristic);
        }
    }

    /**
     * The clamped value is stored even when no device is ready, so the next startPedometer sends
     * it; with a connection it is also written at once. Example: 0 becomes 1, 75 becomes 60, 30
     * stays 30.
     */
    public void updateNotifyInterval(int interval) {
        Log.d("[wearable][Fit]PedometerClient", "[updateNotifyInterval] interval=" + interval);
        if (interval < 1) {
            PDMSClientProxy.sPDMS_notify_interval = 1;
        } else if (interval > 60) {
            PDMSClientProxy.sPDMS_notify_interval = 60;
        } else {
            PDMSClientProxy.sPDMS_notify_interval = interval;
        }
        if (gatt == null || pedoService == null || characteristic == null) {
            return;
        }
        Log.d("[wearable][Fit]PedometerClient", "[updateNotifyInterval] sPDMS_notify_interval=" + PDMSClientProxy.sPDMS_notify_interval);
        byte value = (byte) PDMSClientProxy.sPDMS_notify_interval;
        byte[] data = new byte[6];
        data[0] = ((byte) 10);
        data[1] = ((byte) 0);
        data[2] = ((byte) 1);
        data[3] = ((byte) 0);
        data[4] = ((byte) value);
        data[5] = ((byte) 0);
        characteristic.setValue(data);
        GattRequestManager.getInstance().writeCharacteristic(gatt, characteristic);
    }

    // 小端序解析数据包
    public final void parsePacket(byte[] data) {
        Log.d("[wearable][Fit]PedometerClient", "[parserData] start");
        // Each header field is two bytes, low byte first, masked with 255 to drop sign extension;
        // bytes 0x0A, 0x00 give type 10. Reads reach index 19, so data needs at least 20 bytes,
        // which the callback checks.
        int type = (data[0] & 255) | ((data[1] & 255) << 8);
        int totalMsgCount = (data[2] & 255) | ((data[3] & 255) << 8);
        int currentSerial = (data[4] & 255) | ((data[5] & 255) << 8);
        Log.d("[wearable][Fit]PedometerClient", "[parserData] dataType=" + type + " totalMsgCount=" + totalMsgCount + " currentSerial=" + currentSerial);
        if (type == 10) {
            // Steps are bytes 6-9 and calories bytes 14-17, both 32-bit, so a set top bit yields a
            // negative int; bytes 10-13 are skipped, and distance has only 16 bits, 0 to 65535.
            int stepCounts = (data[6] & 255) | ((data[7] & 255) << 8) | ((data[8] & 255) << 16) | ((data[9] & 255) << 24);
            int calories = (data[14] & 255) | ((data[15] & 255) << 8) | ((data[16] & 255) << 16) | ((data[17] & 255) << 24);
            int distance = (data[18] & 255) | ((data[19] & 255) << 8);
            Log.d("[wearable][Fit]PedometerClient", "[parserData] stepCounts=" + stepCounts + " calories=" + calories + " distance=" + distance + " mPdmsListener=" + pdmsListener);
            if (pdmsListener != null) {
                pdmsListener.onPedometerNotify(stepCounts, calories, distance);
            }
        } else if (type == 11) {
            int startTime = (data[6] & 255) | ((data[7] & 255) << 8) | ((data[8] & 255) << 16) | ((data[9] & 255) << 24);
            int endTime = (data[10] & 255) | ((data[11] & 255) << 8) | ((data[12] & 255) << 16) | ((data[13] & 255) << 24);
            int mode = (data[14] & 255) | ((data[15] & 255) << 8) | ((data[16] & 255) << 16) | ((data[17] & 255) << 24);
            Log.d("[wearable][Fit]PedometerClient", "[parserData] startTime=" + startTime + " endTime=" + endTime + " mode=" + mode + " mPdmsListener=" + pdmsListener);
            if (pdmsListener != null) {
                // Times arrive in seconds; multiplying by 1000L widens to long before scaling, so
                // large values don't overflow int on the way to milliseconds.
                pdmsListener.onSleepNotify(startTime * 1000L, endTime * 1000L, mode);
            }
        } else {
            // Packets of any other type are logged and never reach the listener.
            Log.d("[wearable][Fit]PedometerClient", "[parserData] exception");
        }
    }

}
