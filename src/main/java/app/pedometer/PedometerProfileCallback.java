/*
 * Bridges GATT events to its PedometerClient: a connect stores the gatt, service discovery looks
 * up the pedometer service and characteristic and then starts the pedometer, a disconnect clears
 * all three handles, and changed values on the pedometer characteristic go to the client's parser.
 */
package app.pedometer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.mediatek.wearableProfiles.WearableClientProfile;

public class PedometerProfileCallback extends WearableClientProfile {

    public final PedometerClient client ;

    public PedometerProfileCallback(PedometerClient client) {
        this.client = client;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data;
        Log.d("[wearable]PedoProfileImpl", "[onCharacteristicChanged] start");
        if (characteristic != null) {
            Log.d("[wearable]PedoProfileImpl", "[onCharacteristicChanged] ID = " + characteristic.getUuid());
            // Only notifications from the pedometer characteristic are handled; others are logged
            // and ignored.
            if (PedometerClient.getCharacteristicUuid().equals(characteristic.getUuid())) {
                data = characteristic.getValue();
                Log.d("[wearable]PedoProfileImpl", "[onCharacteristicChanged] data = " + new String(data) + " length = " + data.length);
                // Frames of any other length are dropped, which keeps parsePacket's fixed reads up
                // to index 19 in range.
                if (data.length == 20) {
                    PedometerClient.parseData(client, data);
                }
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d("[wearable]PedoProfileImpl", "onCharacteristicWrite: ");
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.d("[wearable]PedoProfileImpl", "[onConnectionStateChange] status = " + status + ", newState = " + newState);
        // 2 and 0 are the platform's connected and disconnected state values; other states, such
        // as connecting, change nothing here.
        if (2 == newState) {
            PedometerClient.setGatt(client, gatt);
            Log.d("[wearable]PedoProfileImpl", "[onConnectionStateChange] connect success");
        } else if (newState == 0) {
            // Clearing all three handles makes stopNotify and updateNotifyInterval skip their
            // writes until the next connection and discovery.
            PedometerClient.setGatt(client, null);
            PedometerClient.setPedoService(client,null);
            PedometerClient.setCharacteristic(client,null);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // getService returns null when the device lacks the service; in that case the
        // characteristic is not touched and keeps its previous value, which is null after a
        // disconnect or before any discovery.
        PedometerClient.setPedoService(client, gatt.getService(PedometerClient.getServiceUuid()));
        Log.d("[wearable]PedoProfileImpl", "[onServicesDiscovered] mPedoService = " + PedometerClient.getPedoService(client));

        if (PedometerClient.getPedoService(client) != null) {
            PedometerClient.setCharacteristic(client, PedometerClient.getPedoService(client).getCharacteristic(PedometerClient.getCharacteristicUuid()));
        } else {
            PedometerClient.setPedoService(client, null);
        }

        Log.d("[wearable]PedoProfileImpl", "[onServicesDiscovered] mPedoChar = " + PedometerClient.getCharacteristic(client));
        // The start frame goes out only when the characteristic was found, which is what
        // startPedometer requires.
        if (PedometerClient.getCharacteristic(client) != null) {
            PedometerClient.startPedometerStatic(client);
        }
    }
}
