/*
 * Both PressureStat fields stay null here. Only subclasses or classes in this package can set
 * them, and the getters return them unchanged.
 */
package model;

import pressure.PressureStat;

/**
 * Blood-pressure figures of one chart bucket (an hour or a day): the systolic and diastolic
 * ranges. The stats code fills them as pressure.PressureBucket, which extends this class.
 */
public class SyncProgressDialog {
    protected PressureStat systolic;
    protected PressureStat diastolic;

    public PressureStat getSystolic() {
        return systolic;
    }

    public PressureStat getDiastolic() {
        return diastolic;
    }
}
