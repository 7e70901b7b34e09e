/*
 * Static no-op defaults for a session's notification and event hooks: registering, reacting to a
 * posted status-bar notification, sending it on and syncing events all return without touching the
 * session or the notification.
 */
package session;

import android.service.notification.StatusBarNotification;

/**
 * Default bodies (static form) of DeviceSession's notification and event hooks; a session that
 * forwards notifications or events overrides them.
 */
public abstract class WatchEvents {

    public static void register(DeviceSession session) {
    }

    public static void onNotificationPosted(DeviceSession session, StatusBarNotification notification) {
    }

    public static void sendNotification(DeviceSession session, StatusBarNotification notification) {
    }

    public static void syncEvents(DeviceSession session) {
    }
}
