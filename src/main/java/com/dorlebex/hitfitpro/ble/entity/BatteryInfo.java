/*
 * Serializable battery reading that pairs a power level with the time it was last synced.
 */
package com.dorlebex.hitfitpro.ble.entity;

import java.io.Serializable;

public class BatteryInfo implements Serializable {
    long lastSync;
    int power ;
    public BatteryInfo() {
        // -1 means the level is unknown; BatteryManager skips the low-battery tip and the rounding
        // when it sees -1.
        power = -1;
    }

    public long getLastSync() {
        return lastSync;
    }

    public int getPower() {
        return power;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public void setPower(int power) {
        this.power = power;
    }



    public BatteryInfo(int power, long lastSync) {
        this.power = power;
        this.lastSync = lastSync;
    }
}
