/*
 * Static helpers that read the phone's manufacturer, model and Android release from Build, and the
 * app's own version name from PackageManager.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Phone and app identification sent with server requests.
 */
public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    /** Manufacturer and model, e.g. "Google Pixel 7". */
    public static String getPhoneName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Operating system and release, e.g. "Android 14". */
    public static String getPhoneSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** Version name of the installed app, or "" when it cannot be read. */
    public static String getLatestVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null in the package info; that case and a package that cannot be
            // found both yield an empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
