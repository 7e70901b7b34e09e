// Stand-in for RxAndroidBle3's com.polidea.rxandroidble3.exceptions.BleException: base of its BLE errors.
package com.polidea.rxandroidble3.exceptions;

public class BleException extends RuntimeException {
    public BleException() {
    }

    public BleException(String message) {
        super(message);
    }

    public BleException(String message, Throwable cause) {
        super(message, cause);
    }
}
