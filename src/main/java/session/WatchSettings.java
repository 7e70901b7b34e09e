/*
 * Static no-op defaults for a session's settings hooks: loading, updating with its clear-data and
 * reset flags, syncing sensor states and setting the heart-rate and SpO2 states all return at
 * once.
 */
package session;

/**
 * Default bodies (static form) of DeviceSession's settings hooks; no-ops for sessions whose
 * device keeps no such settings.
 */
public abstract class WatchSettings {

    public static void load(DeviceSession session) {
    }

    public static void update(DeviceSession session, boolean clearData, boolean reset) {
    }

    public static void syncSensorStates(DeviceSession session) {
    }

    public static void setSensorStates(DeviceSession session, boolean heartRateOpen, boolean spo2Open) {
    }
}
