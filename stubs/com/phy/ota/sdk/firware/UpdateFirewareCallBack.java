// Stand-in for the Phyplus OTA SDK's com.phy.ota.sdk.firware.UpdateFirewareCallBack: receiver of firmware-update events (the app calls none of its methods).
package com.phy.ota.sdk.firware;

/**
 * This stub declares no methods, unlike the SDK's interface, which declares its update-event
 * callbacks.
 */
public interface UpdateFirewareCallBack {
}
