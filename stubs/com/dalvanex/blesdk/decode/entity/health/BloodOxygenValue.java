// Stands in for the Dalvanex BLE SDK class com.dalvanex.blesdk.decode.entity.health.BloodOxygenValue (not on Maven Central): a plain data holder.
package com.dalvanex.blesdk.decode.entity.health;

public class BloodOxygenValue {
    private int bloodOxygen;

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

}
