/*
 * Static and instance shortcuts to the inherited notification-listener helpers. isEnabled reads
 * whether access is granted. restartService needs an Activity and toggles the receiver so the
 * system binds the listener again.
 */
package util;

import android.app.Activity;
import android.content.Context;

/**
 * Checks the app's notification-listener access and rebinds the listener service.
 */
public class NotificationListenerHelper extends app.util.PermissionHelper {

    /** True when the user granted this app notification access. */
    public static boolean isEnabled(Context context) {
        return isNotificationListenerEnabled(context);
    }

    /** Disables and re-enables the listener component so the system binds it again. */
    public void restartService(Activity activity) {
        toggleNotificationReceiver(activity);
    }
}
