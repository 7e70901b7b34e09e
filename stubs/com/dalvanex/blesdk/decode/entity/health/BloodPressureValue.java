// Stands in for the Dalvanex BLE SDK class com.dalvanex.blesdk.decode.entity.health.BloodPressureValue (not on Maven Central): a plain data holder.
package com.dalvanex.blesdk.decode.entity.health;

public class BloodPressureValue {
    private int systolic;
    private int diastolic;

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

}
