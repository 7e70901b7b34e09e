// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcAuthException.
package com.pritezo.fitcloud.sdk.exception;

public class FcAuthException extends Exception {
    public FcAuthException() {
        super();
    }

    public FcAuthException(String message) {
        super(message);
    }
}
