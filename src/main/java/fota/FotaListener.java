/*
 * Receives the tagged messages, progress values and connection states that FotaController
 * forwards.
 */
package fota;

public interface FotaListener {
    void onMessage(byte[] bytes);

    void onProgress(float mProgress);

    void onConnectionStateChange(int state);
}
