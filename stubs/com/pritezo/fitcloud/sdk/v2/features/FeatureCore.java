// Stands in for the Pritezo FitCloud SDK class com.pritezo.fitcloud.sdk.v2.features.FeatureCore: the phone-side feature settings of the band, kept and re-applied.
package com.pritezo.fitcloud.sdk.v2.features;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.packet.Packet;
import fc.api.Storage;
import fc.ops.Connection;
import fc.ops.FcOperations;
import io.reactivex.rxjava3.core.Completable;

/**
 * The settings are two flag bytes (all features on by default), stored in the client's private preferences;
 * {@link #update} sends them with the band's reset command (protocol 2, id 0x0B), which restores the band's
 * factory settings with these features.
 */
public class FeatureCore {

    private static final String KEY = "feature_core_settings";

    private final Connection connection;
    private final SharedPreferences preferences;
    private byte[] settings;

    public FeatureCore(Connection connection, Object deviceController, Context context, BluetoothAdapter adapter, Object storage) {
        this.connection = connection;
        this.preferences = storage instanceof Storage ? ((Storage) storage).getPreferences() : null;
    }

    /** The feature settings last applied (or the defaults). */
    public synchronized byte[] current() {
        if (settings == null) {
            String saved = preferences == null ? null : preferences.getString(KEY, null);
            settings = saved != null ? Base64.decode(saved, Base64.NO_WRAP) : new byte[]{(byte) 0xff, (byte) 0xff};
        }
        return settings.clone();
    }

    /** Sends the settings to the band and keeps them once sent. */
    public Completable update(byte[] newSettings) {
        byte[] copy = newSettings.clone();
        return FcOperations.sendNoResponse(connection, new Packet((byte) 0x02, (byte) 0x0B, copy)).doOnComplete(() -> {
            synchronized (this) {
                settings = copy;
            }
            if (preferences != null) {
                preferences.edit().putString(KEY, Base64.encodeToString(copy, Base64.NO_WRAP)).apply();
            }
        });
    }
}
