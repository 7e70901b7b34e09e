// Stand-in for the Realtek SDK's com.realsil.sdk.core.bluetooth.BluetoothProfileManager: holds the connected headset, A2DP and HID-host profile proxies.
package com.realsil.sdk.core.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/** The fields are filled and cleared by the ServiceListener given to bind (field names as the callers use them). */
public class BluetoothProfileManager {
    /** Profile id of the HID host proxy kept in h. */
    public static final int INPUT_DEVICE = 4;

    public BluetoothHeadset f;
    public BluetoothA2dp g;
    public BluetoothProfile h;

    /** Asks the adapter for the headset, A2DP and HID host proxies; each arrives through listener. */
    public boolean bind(Context context, BluetoothProfile.ServiceListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        boolean ok = adapter.getProfileProxy(context, listener, BluetoothProfile.HEADSET);
        ok &= adapter.getProfileProxy(context, listener, BluetoothProfile.A2DP);
        ok &= adapter.getProfileProxy(context, listener, INPUT_DEVICE);
        return ok;
    }

    /** Hands the proxies back to the adapter. */
    public void unbind() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (f != null) adapter.closeProfileProxy(BluetoothProfile.HEADSET, f);
            if (g != null) adapter.closeProfileProxy(BluetoothProfile.A2DP, g);
            if (h != null) adapter.closeProfileProxy(INPUT_DEVICE, h);
        }
        f = null;
        g = null;
        h = null;
    }

    public BluetoothHeadset getHeadset() {
        return f;
    }

    public BluetoothA2dp getA2dp() {
        return g;
    }

    public BluetoothProfile getInputDevice() {
        return h;
    }
}
