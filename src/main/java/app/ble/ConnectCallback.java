/*
 * Callback carrying the readiness check's outcome code and message.
 */
package app.ble;

/**
 * Result of ConnectCheckManager.checkAndReport: code 1 when permissions and Bluetooth are ready,
 * 0 otherwise.
 */
public interface ConnectCallback {
    void onResult(int code, String message);
}
