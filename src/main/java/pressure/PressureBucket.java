/*
 * Adds Stat-named accessors for the systolic and diastolic fields it inherits from
 * SyncProgressDialog. It declares no state of its own, so both values live in the superclass.
 */
package pressure;

import model.SyncProgressDialog;

/**
 * One time bucket of blood-pressure readings, as built by the stats code and read by the
 * blood-pressure screen and chart through SyncProgressDialog.
 */
public class PressureBucket extends SyncProgressDialog {

    public PressureStat getSystolicStat() {
        return systolic;
    }

    public void setSystolicStat(PressureStat systolic) {
        this.systolic = systolic;
    }

    public PressureStat getDiastolicStat() {
        return diastolic;
    }

    public void setDiastolicStat(PressureStat diastolic) {
        this.diastolic = diastolic;
    }
}
