package session;

/**
 * Default bodies (static form) of DeviceSession's listener hooks. Sessions without their own
 * connection listeners keep these no-ops.
 */
public abstract class ConnectionListeners {

    public static void attach(DeviceSession session) {
    }

    public static void setEnabled(DeviceSession session, boolean enabled) {
    }
}
