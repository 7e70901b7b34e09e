/*
 * Single-method callback through which a ping reports its outcome as an int.
 */
package com.dorlebex.http.check;

/**
 * Result of a reachability ping: 1 when the host answered, -1 otherwise.
 */
public interface OnPingCallback {
    void pingCallBack(int result);
}
