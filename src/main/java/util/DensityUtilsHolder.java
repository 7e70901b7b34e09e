/*
 * Reports the installed app's version name by delegating to AppInfo.
 */
package util;

import app.util.AppInfo;

/**
 * App facts sent with the user session.
 */
public abstract class DensityUtilsHolder {

    /** Version name of the installed app, such as "2.3.1". */
    public static String appInfoVersion() {
        return AppInfo.getVersionName();
    }
}
