/*
 * Holds one process-wide on/off flag in a lazily created singleton; callers get it through
 * getInstance, then change or read it with setEnabled and isEnabled.
 */
package com.dorlebex.hitfitpro.ble;

public class SyncFlag {
    public boolean enabled = false;
    public static SyncFlag sInstance;
    public static SyncFlag getInstance(){
        if (sInstance == null){
            synchronized (SyncFlag.class.getName()){
                if (sInstance == null){
                    sInstance = new SyncFlag();
                }
            }
        }
        return sInstance;
    }

    public void setEnabled(boolean v){
        enabled = v;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
