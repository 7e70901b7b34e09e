// Stand-in for the Dalvanex BLE SDK's com.dalvanex.SdkInit: one-time SDK start-up (listener registry reset).
package com.dalvanex;

import com.dalvanex.blesdk.encapsulation.service.SNBLEService;

public final class SdkInit {
    private SdkInit() {
    }

    public static void init() {
        SNBLEService.resetState();
    }
}
