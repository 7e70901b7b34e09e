// Stand-in for the Phyplus OTA SDK's com.phy.ota.sdk.OTASDKUtils: the app only declares and returns it, so it only keeps what it was made with.
package com.phy.ota.sdk;

import android.content.Context;

import com.phy.ota.sdk.firware.UpdateFirewareCallBack;

public class OTASDKUtils {
    private final Context context;
    private final UpdateFirewareCallBack callBack;

    public OTASDKUtils(Context context, UpdateFirewareCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }
}
