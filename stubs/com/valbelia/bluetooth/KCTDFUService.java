// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.KCTDFUService: the Nordic DFU service the SDK starts for firmware updates.
package com.valbelia.bluetooth;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class KCTDFUService extends DfuBaseService {
    /** Activity opened from the DFU notification; set by the app (null opens nothing). */
    public static volatile Class<? extends Activity> notificationTarget;

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return notificationTarget;
    }
}
