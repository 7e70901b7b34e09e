// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcUnSupportFeatureException.
package com.pritezo.fitcloud.sdk.exception;

public class FcUnSupportFeatureException extends Exception {
    public FcUnSupportFeatureException() {
        super();
    }

    public FcUnSupportFeatureException(String message) {
        super(message);
    }
}
