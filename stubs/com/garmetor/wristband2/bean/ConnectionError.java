// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.ConnectionError (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class ConnectionError {
    private int error;
    private boolean recoverable;
    private int retryCount;
    private boolean scanError;

    public ConnectionError(int error, boolean recoverable, int retryCount, boolean scanError) {
        this.error = error;
        this.recoverable = recoverable;
        this.retryCount = retryCount;
        this.scanError = scanError;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    public boolean getRecoverable() {
        return recoverable;
    }

    public void setRecoverable(boolean recoverable) {
        this.recoverable = recoverable;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isScanError() {
        return scanError;
    }

    public boolean getScanError() {
        return scanError;
    }

    public void setScanError(boolean scanError) {
        this.scanError = scanError;
    }

}
