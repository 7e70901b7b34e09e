package session;

/**
 * Default bodies (static form) of DeviceSession's sync hooks.
 */
public abstract class SyncController {

    public static void start(DeviceSession session) {
    }

    public static void setSyncing(DeviceSession session, boolean syncing) {
    }
}
