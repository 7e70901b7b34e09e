/*
 * Single-method callback reporting whether a band operation succeeded.
 */
package bluetooth;

/**
 * Result of a band operation: true on success.
 */
public interface BleResultCallback {
    void onResult(boolean success);
}
