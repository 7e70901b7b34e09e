// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcSyncStartFailedException.
package com.pritezo.fitcloud.sdk.exception;

public class FcSyncStartFailedException extends Exception {
    public FcSyncStartFailedException() {
        super();
    }

    public FcSyncStartFailedException(String message) {
        super(message);
    }
}
