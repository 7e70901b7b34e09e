/*
 * Receives Bluetooth profile proxy connect and disconnect callbacks and keeps the shared
 * BluetoothProfileManager's fields in step. On connect, the proxy for headset, A2DP or profile
 * value 4 is stored in f, g or h. On disconnect, that same field is set back to null. Any other
 * profile value is only logged.
 */
package bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;

import app.bluetooth.ProfileNames;

import diagnostics.DebugLog;

public final class BluetoothProfileListener implements BluetoothProfile.ServiceListener {
    public final BluetoothProfileManager profileManager;

    public BluetoothProfileListener(final BluetoothProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    @Override
    public final void onServiceConnected(final int profile, final BluetoothProfile proxy) {
        DebugLog.print(String.format("%s(%s) profile connected", ProfileNames.nameOf(profile), proxy.getClass().getName()));

        // The headset and A2DP proxies are cast to their specific types, while profile 4 is stored
        // as the plain BluetoothProfile.
        switch (profile) {
            case BluetoothProfile.HEADSET:
                profileManager.f = (BluetoothHeadset) proxy;
                break;
            case 4:
                profileManager.h = proxy;
                break;
            case BluetoothProfile.A2DP:
                profileManager.g = (BluetoothA2dp) proxy;
                break;
            default:
                // we don't implement this profile
        }
    }

    @Override
    public final void onServiceDisconnected(final int profile) {
        DebugLog.print(ProfileNames.nameOf(profile) + " profile disconnected");

        // Clears the field that the matching connect branch filled, so the manager holds no proxy
        // for a disconnected service.
        if (profile == BluetoothProfile.HEADSET) {
            profileManager.f = null;
        } else if (profile == BluetoothProfile.A2DP) {
            profileManager.g = null;
        } else if (profile == 4) {
            profileManager.h = null;
        }
    }
}
