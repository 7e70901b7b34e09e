// Stand-in for the MediaTek SDK's com.mediatek.leprofiles.pdms.PDMSClientProxy: shared pedometer notify interval.
package com.mediatek.leprofiles.pdms;

public final class PDMSClientProxy {
    /** Seconds between pedometer notifications (callers keep it within 1..60). */
    public static int sPDMS_notify_interval = 1;

    private PDMSClientProxy() {
    }
}
