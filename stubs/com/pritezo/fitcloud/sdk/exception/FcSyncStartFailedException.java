// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcSyncStartFailedException.
package com.pritezo.fitcloud.sdk.exception;

public class FcSyncStartFailedException extends Exception {
    public FcSyncStartFailedException() {
        super();
    }

    public FcSyncStartFailedException(String message) {
        super(message);
    }

    private int reason;

    /** reason: the band's status code for the failure. */
    public FcSyncStartFailedException(int reason) {
        super("reason " + reason);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
