/*
 * Static helper with no state; the private constructor blocks instances. The result has the form
 * "<model> / <system> / app <version>", built from three DeviceInfo2 values.
 */
package diagnose;

import android.content.Context;

import app.device.DeviceInfo2;

/** Describes the phone for a network diagnosis report. */
public final class SyncProgressDialog {

    private SyncProgressDialog() {
    }

    /** Phone model, system version and the app's version, as one line. */
    public static String getDeviceInfo(Context context) {
        return DeviceInfo2.getPhoneName() + " / " + DeviceInfo2.getPhoneSystem() + " / app " + DeviceInfo2.getLatestVersion(context);
    }
}
