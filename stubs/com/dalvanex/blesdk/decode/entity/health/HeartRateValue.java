// Stands in for the Dalvanex BLE SDK class com.dalvanex.blesdk.decode.entity.health.HeartRateValue (not on Maven Central): a plain data holder.
package com.dalvanex.blesdk.decode.entity.health;

public class HeartRateValue {
    private int heartRate;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

}
