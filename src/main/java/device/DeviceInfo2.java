/*
 * Static details of the phone and app: name, system and app version are passed on to
 * app.device.DeviceInfo2, while the app name and language are read here. getAppName returns ""
 * when the application instance or its label is null.
 */
package device;

import android.content.Context;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.Locale;

/**
 * Phone and app details sent with account, log and report requests.
 */
public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    public static String getPhoneName() {
        return app.device.DeviceInfo2.getPhoneName();
    }

    public static String getPhoneSystem() {
        return app.device.DeviceInfo2.getPhoneSystem();
    }

    /** Version name of the installed app, or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        return app.device.DeviceInfo2.getLatestVersion(context);
    }

    /** The app's label as shown in the launcher. */
    public static String getAppName() {
        Context context = HitFitApplication.getInstance();
        if (context == null) {
            return "";
        }
        // loadLabel gives the label resource when the app has one, else the package name.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /** Language of the phone, e.g. "en". */
    public static String getLanguage() {
        // Only the language code is returned, without the country, so en-US and en-GB both give
        // "en".
        return Locale.getDefault().getLanguage();
    }
}
