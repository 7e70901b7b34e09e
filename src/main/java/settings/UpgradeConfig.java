/*
 * Lazily created singleton whose two public fields are refilled from the service's preferences on
 * every getInstance call.
 */
package settings;

import android.content.Context;

import com.beltefen.iport.service.DLService;

import app.crypto2.PrefsHelper;

/**
 * Self-upgrade settings of the update service, kept in its preferences: whether the app may
 * upgrade itself and the url that answers the self-upgrade check.
 */
public class UpgradeConfig {
    public static final String KEY_ENABLED = "key_self_upgrade";
    public static final String KEY_URL = "key_self_upgrade_url";

    private static UpgradeConfig instance;

    public boolean selfUpgradeEnabled;
    public String selfUpgradeUrl;

    /** Reads the settings again on every call, so a change in the preferences is seen. */
    public static synchronized UpgradeConfig getInstance() {
        if (instance == null) {
            instance = new UpgradeConfig();
        }
        // When DLService.context is null the fields keep whatever the last successful read left:
        // false and null if there was never one.
        Context context = DLService.context;
        if (context != null) {
            instance.selfUpgradeEnabled = PrefsHelper.getBoolean3(context, KEY_ENABLED, false);
            // Null, not an empty string, is the default when no url is stored, so readers must
            // check for null.
            instance.selfUpgradeUrl = PrefsHelper.getString3(context, KEY_URL, null);
        }
        return instance;
    }
}
