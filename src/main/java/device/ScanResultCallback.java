/*
 * One-method callback; each call passes the full list rather than a single new device.
 */
package device;

import java.util.List;

/**
 * Receives the current list of found bands, strongest signal first.
 */
public interface ScanResultCallback {
    void onCallBack(List<ScanDevice> list);
}
