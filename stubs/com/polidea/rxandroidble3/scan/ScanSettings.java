// Stand-in for RxAndroidBle3's com.polidea.rxandroidble3.scan.ScanSettings: scan mode and callback type of a BLE scan (values as in android.bluetooth.le.ScanSettings).
package com.polidea.rxandroidble3.scan;

public class ScanSettings {
    public static final int SCAN_MODE_OPPORTUNISTIC = -1;
    public static final int SCAN_MODE_LOW_POWER = 0;
    public static final int SCAN_MODE_BALANCED = 1;
    public static final int SCAN_MODE_LOW_LATENCY = 2;
    public static final int CALLBACK_TYPE_ALL_MATCHES = 1;
    public static final int CALLBACK_TYPE_FIRST_MATCH = 2;
    public static final int CALLBACK_TYPE_MATCH_LOST = 4;

    private final int scanMode;
    private final int callbackType;

    ScanSettings(int scanMode, int callbackType) {
        this.scanMode = scanMode;
        this.callbackType = callbackType;
    }

    public int getScanMode() {
        return scanMode;
    }

    public int getCallbackType() {
        return callbackType;
    }

    /** The same settings for android.bluetooth.le scanning. */
    public android.bluetooth.le.ScanSettings toNative() {
        return new android.bluetooth.le.ScanSettings.Builder()
                .setScanMode(scanMode)
                .setCallbackType(callbackType)
                .build();
    }

    public static final class Builder {
        private int scanMode = SCAN_MODE_LOW_POWER;
        private int callbackType = CALLBACK_TYPE_ALL_MATCHES;

        public Builder setScanMode(int scanMode) {
            // Any mode is stored unchecked, unlike RxAndroidBle, which throws
            // IllegalArgumentException for a mode outside -1 to 2.
            this.scanMode = scanMode;
            return this;
        }

        public Builder setCallbackType(int callbackType) {
            // The type is also unchecked, whereas RxAndroidBle throws IllegalArgumentException for
            // an invalid callback type.
            this.callbackType = callbackType;
            return this;
        }

        public ScanSettings build() {
            return new ScanSettings(scanMode, callbackType);
        }
    }
}
