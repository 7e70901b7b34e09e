// Stand-in for RxAndroidBle3's com.polidea.rxandroidble3.exceptions.BleScanException: a BLE scan could not start or failed.
package com.polidea.rxandroidble3.exceptions;

public class BleScanException extends BleException {
    public static final int BLUETOOTH_CANNOT_START = 0;
    public static final int BLUETOOTH_DISABLED = 1;
    public static final int BLUETOOTH_NOT_AVAILABLE = 2;
    public static final int LOCATION_PERMISSION_MISSING = 3;
    public static final int LOCATION_SERVICES_DISABLED = 4;
    public static final int SCAN_FAILED_ALREADY_STARTED = 5;
    public static final int SCAN_FAILED_APPLICATION_REGISTRATION_FAILED = 6;
    public static final int SCAN_FAILED_INTERNAL_ERROR = 7;
    public static final int SCAN_FAILED_FEATURE_UNSUPPORTED = 8;
    public static final int SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES = 9;
    public static final int UNDOCUMENTED_SCAN_THROTTLE = Integer.MAX_VALUE - 1;
    public static final int UNKNOWN_ERROR_CODE = Integer.MAX_VALUE;

    private final int reason;

    public BleScanException(int reason) {
        // The message only gives the reason number, while RxAndroidBle's version describes the
        // reason in words.
        super("Scan failed, reason " + reason);
        this.reason = reason;
    }

    public BleScanException(int reason, Throwable cause) {
        super("Scan failed, reason " + reason, cause);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
