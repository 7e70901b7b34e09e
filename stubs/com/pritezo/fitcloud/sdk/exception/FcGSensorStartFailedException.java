// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcGSensorStartFailedException.
package com.pritezo.fitcloud.sdk.exception;

public class FcGSensorStartFailedException extends Exception {
    public FcGSensorStartFailedException() {
        super();
    }

    public FcGSensorStartFailedException(String message) {
        super(message);
    }
}
