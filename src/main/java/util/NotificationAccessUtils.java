package util;

/**
 * Notification-access check of the message push screens; see
 * app.util.PermissionHelper#isNotificationListenerEnabled.
 */
public class NotificationAccessUtils extends app.util.PermissionHelper {
}
