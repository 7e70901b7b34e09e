/*
 * Declares the single hook through which a decryption reports its outcome back to the code that
 * started it.
 */
package com.dorlebex.http.lockutil;

/**
 * Result of a file decryption: a status code and the path of the decrypted output (or a
 * message when it failed).
 */
public interface OnDecryptCallBack {
    void onCallBack(int code, String path);
}
