/*
 * Callback that receives a found Bluetooth device with an int position.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothDevice;

/**
 * description：蓝牙设备找到回调接口
 */
public interface DeviceFoundListener {
    void onDeviceFound(int position, BluetoothDevice device);
}
