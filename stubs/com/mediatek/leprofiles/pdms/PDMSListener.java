// Stand-in for the MediaTek SDK's com.mediatek.leprofiles.pdms.PDMSListener: pedometer and sleep data from the watch.
package com.mediatek.leprofiles.pdms;

public interface PDMSListener {
    void onPedometerNotify(int steps, int calories, int distance);

    /** Times in milliseconds. */
    void onSleepNotify(long startTime, long endTime, int mode);
}
