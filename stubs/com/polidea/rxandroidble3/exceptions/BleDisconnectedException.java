// Stand-in for RxAndroidBle3's com.polidea.rxandroidble3.exceptions.BleDisconnectedException: the link to a device was lost or closed.
package com.polidea.rxandroidble3.exceptions;

public class BleDisconnectedException extends BleException {
    public static final int UNKNOWN_STATUS = -1;

    public final String bluetoothDeviceAddress;
    public final int state;

    public BleDisconnectedException(String bluetoothDeviceAddress, int status) {
        super("Disconnected from " + bluetoothDeviceAddress + " with status " + status);
        this.bluetoothDeviceAddress = bluetoothDeviceAddress;
        this.state = status;
    }

    public BleDisconnectedException(Throwable cause, String bluetoothDeviceAddress, int status) {
        super("Disconnected from " + bluetoothDeviceAddress + " with status " + status, cause);
        this.bluetoothDeviceAddress = bluetoothDeviceAddress;
        this.state = status;
    }

    public static BleDisconnectedException adapterDisabled(String bluetoothDeviceAddress) {
        // The cause here is a plain BleException, where RxAndroidBle uses its
        // BleAdapterDisabledException.
        return new BleDisconnectedException(new BleException("Bluetooth adapter disabled"), bluetoothDeviceAddress, UNKNOWN_STATUS);
    }
}
