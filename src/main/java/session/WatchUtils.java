/*
 * Static default command hooks for a session: the two text getters return an empty string, and
 * every settings, config, reminder, alarm, list, reset and transfer-status call returns without
 * doing anything. Callers can therefore run the whole command path on any session and get no side
 * effect.
 */
package session;

import com.dorlebex.ble.entity.cmd.CommandConfig;
import com.dorlebex.ble.entity.cmd.ReminderCommand;

import java.util.List;

/**
 * Default bodies (static form) of DeviceSession's command hooks. Commands a device does not
 * support are dropped; text getters return "" so callers can use the result without a null check.
 */
public abstract class WatchUtils {

    /**
     * Returns "", never null, so callers can run string operations on the result without a null
     * guard.
     */
    public static String getMacAddress(DeviceSession session) {
        return "";
    }

    public static String readSdkVersion(DeviceSession session) {
        return "";
    }

    public static void updateSettings(DeviceSession session, CommandConfig config) {
    }

    public static void applySettings(DeviceSession session, CommandConfig config) {
    }

    /**
     * Hour and minute are accepted in any range because nothing reads them.
     */
    public static void applyConfig(DeviceSession session, boolean enabled, int hour, int minute) {
    }

    public static void sendCommand(DeviceSession session, ReminderCommand command) {
    }

    public static void writeCommand(DeviceSession session, ReminderCommand command) {
    }

    public static void updateAlarms(DeviceSession session, List list) {
    }

    public static void sendList(DeviceSession session, List lines) {
    }

    public static void resetWatch(DeviceSession session) {
    }

    public static void notifyTransferStatus(DeviceSession session, boolean active, int current, int total) {
    }
}
