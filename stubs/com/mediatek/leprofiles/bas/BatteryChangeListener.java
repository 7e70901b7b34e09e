// Stand-in for the MediaTek SDK's com.mediatek.leprofiles.bas.BatteryChangeListener: the watch's battery level.
package com.mediatek.leprofiles.bas;

public interface BatteryChangeListener {
    void onBatteryValueChanged(int level, boolean changed);
}
