/*
 * Static no-op defaults for a session's status hooks: enabling, disabling and refreshing status
 * all leave the session untouched.
 */
package session;

/**
 * Default bodies (static form) of DeviceSession's status hooks.
 */
public abstract class DeviceStatus {

    public static void setEnabled(DeviceSession session, boolean enabled) {
    }

    public static void refresh(DeviceSession session) {
    }
}
