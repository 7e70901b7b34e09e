// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcSyncTerminateException.
package com.pritezo.fitcloud.sdk.exception;

public class FcSyncTerminateException extends Exception {
    public FcSyncTerminateException() {
        super();
    }

    public FcSyncTerminateException(String message) {
        super(message);
    }
}
