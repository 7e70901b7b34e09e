/*
 * Static default sync hooks for a session: starting a sync only asks the session to send all its
 * statuses, and setSyncing does nothing.
 */
package session;

/**
 * Default bodies (static form) of DeviceSession's sync hooks.
 */
public abstract class SyncController {

    /** Asks the band for every status it keeps; the session's replies carry the synced history. */
    public static void start(DeviceSession session) {
        session.sendAllStatuses();
    }

    public static void setSyncing(DeviceSession session, boolean syncing) {
    }
}
