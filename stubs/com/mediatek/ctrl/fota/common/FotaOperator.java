// Stand-in for the MediaTek SDK's com.mediatek.ctrl.fota.common.FotaOperator: keeps the firmware-update callbacks and whether a type query is pending.
package com.mediatek.ctrl.fota.common;

import java.util.concurrent.CopyOnWriteArrayList;

public class FotaOperator {
    private final CopyOnWriteArrayList<IFotaOperatorCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean queryingType;

    public void registerFotaCallback(IFotaOperatorCallback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void unregisterFotaCallback(IFotaOperatorCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isQueryingType() {
        return queryingType;
    }

    public void setQueryingType(boolean querying) {
        queryingType = querying;
    }

    /** Sets whether a type query is pending (accessor name as the callers use it). */
    public static void a(FotaOperator operator, boolean querying) {
        operator.queryingType = querying;
    }

    /** The registered callbacks (accessor name as the callers use it). */
    public static CopyOnWriteArrayList<IFotaOperatorCallback> b(FotaOperator operator) {
        return operator.callbacks;
    }
}
