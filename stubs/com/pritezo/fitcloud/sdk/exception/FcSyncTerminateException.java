// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcSyncTerminateException.
package com.pritezo.fitcloud.sdk.exception;

public class FcSyncTerminateException extends Exception {
    public FcSyncTerminateException() {
        super();
    }

    public FcSyncTerminateException(String message) {
        super(message);
    }

    private int reason;

    /** reason: the band's status code for the failure. */
    public FcSyncTerminateException(int reason) {
        super("reason " + reason);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
