// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcSyncBusyException.
package com.pritezo.fitcloud.sdk.exception;

public class FcSyncBusyException extends Exception {
    public FcSyncBusyException() {
        super();
    }

    public FcSyncBusyException(String message) {
        super(message);
    }
}
