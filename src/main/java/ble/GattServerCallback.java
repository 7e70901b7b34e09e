/*
 * Answers the Android GATT server callbacks for the Alert Notification Service on behalf of an
 * AnpGattServer, reaching its state, server, sender and controller through that class's static
 * accessors. Connection changes update the client list in AlertState. Reads of the two
 * supported-category characteristics return the sender's category mask. Control point writes go to
 * the controller, and descriptor writes are stored and then forwarded to the owner. Responses are
 * sent only while the owner has a GATT server.
 */
package ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;

/**
 * GATT server events of the Alert Notification Service: tracks the clients, answers reads of the
 * supported categories and handles descriptor and control point writes.
 */
@SuppressLint("MissingPermission")
public class GattServerCallback extends BluetoothGattServerCallback {
    private final AnpGattServer owner;

    public GattServerCallback(AnpGattServer owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        // Without an AlertState the event is dropped, not queued, so a client that connected then
        // is never listed.
        AlertState state = AnpGattServer.getAlertState(owner);
        if (state == null) {
            return;
        }
        // Intermediate states such as connecting or disconnecting change nothing.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            state.addDevice(device);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            state.removeDevice(device);
        }
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                            BluetoothGattCharacteristic characteristic) {
        BluetoothGattServer server = AnpGattServer.getGattServer(owner);
        if (server == null) {
            return;
        }
        byte[] value;
        // Both supported-category characteristics answer with the same mask, fetched at read time.
        // Other characteristics return their stored value, or an empty one when unset.
        if (AnpUuids.SUPPORTED_NEW_ALERT_CATEGORY.equals(characteristic.getUuid())
                || AnpUuids.SUPPORTED_UNREAD_ALERT_CATEGORY.equals(characteristic.getUuid())) {
            value = AnpGattServer.getSender(owner).getSupportedMask();
        } else {
            value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue();
        }
        // Long reads arrive in pieces at growing offsets. An offset equal to the length returns an
        // empty tail, and a larger one is refused. For example, a 4-byte value read at offset 2
        // returns its last two bytes.
        if (offset > value.length) {
            server.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
            return;
        }
        server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
                Arrays.copyOfRange(value, offset, value.length));
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                             BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                                             boolean responseNeeded, int offset, byte[] value) {
        // Only control point writes reach the controller, and only its true result counts as
        // success. Writes to any other characteristic are refused.
        boolean ok = AnpUuids.ALERT_CONTROL_POINT.equals(characteristic.getUuid())
                && AnpGattServer.getController(owner).onControlPoint(value);
        BluetoothGattServer server = AnpGattServer.getGattServer(owner);
        if (responseNeeded && server != null) {
            // 0xA0: "command not supported" of the Alert Notification Service.
            server.sendResponse(device, requestId, ok ? BluetoothGatt.GATT_SUCCESS : 0xA0, offset, null);
        }
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                                        BluetoothGattDescriptor descriptor) {
        BluetoothGattServer server = AnpGattServer.getGattServer(owner);
        if (server != null) {
            byte[] value = descriptor.getValue() == null ? new byte[0] : descriptor.getValue();
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                                         boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // A null value leaves the descriptor untouched and is not dispatched, but a requested
        // response still reports success.
        if (value != null) {
            descriptor.setValue(value);
            // The value is stored on the descriptor first, so the owner and later descriptor reads
            // see the new value.
            AnpGattServer.dispatchDescriptorWrite(owner, descriptor, value);
        }
        BluetoothGattServer server = AnpGattServer.getGattServer(owner);
        if (responseNeeded && server != null) {
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
    }
}
