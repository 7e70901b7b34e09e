/*
 * Static default bodies for a DeviceListener's callbacks and queries, each taking that listener as
 * its first argument. Every void handler ignores its inputs. Every query returns a fixed neutral
 * value: null for lists, configs and error maps, false for state checks, -1 for the last error, 0
 * for retries, and an empty string for name and firmware version. None of them reads or changes
 * the device, so they can be called in any order.
 */
package app.device;

import bluetooth.callback.DataCallback;

import com.dorlebex.ble.entity.cmd.CommandConfig;
import com.dorlebex.ble.entity.cmd.CommandPacket;
import com.dorlebex.ble.entity.cmd.ReminderCommand;
import com.dorlebex.ble.entity.cmd.NotificationCommand;
import com.dorlebex.ble.sdk.ht.entity.DeviceConfig;

import java.util.List;

/**
 * DeviceListener 的默认实现（静态形式）
 */
public abstract class DeviceCallbacks {

    /**
     * Every handler from here to onConnectionChanged does nothing, so an implementation that needs
     * one of these events must handle it itself.
     */
    public static void onNameChanged(DeviceListener device, boolean value, String name) {
    }

    public static void onModeChanged(DeviceListener device, boolean enabled, boolean locked, boolean active, int mode) {
    }

    public static void onMeasurement(DeviceListener device, DataCallback callback) {
    }

    public static void onBatteryLevel(DeviceListener device, int level) {
    }

    public static void onStatusUpdate(DeviceListener device, DataCallback callback) {
    }

    public static void onDataSync(DeviceListener device, DataCallback callback) {
    }

    public static void onHeartRate(DeviceListener device, DataCallback callback) {
    }

    public static void onStepCount(DeviceListener device, DataCallback callback) {
    }

    /**
     * The seven values after the device match DeviceListener.setSettings in type and order.
     */
    public static void onSettingsChanged(DeviceListener device, NotificationCommand command, boolean enabled, boolean hasValue, boolean reserved, boolean hasExtra, int value, boolean active) {
    }

    public static void onTransferStatus(DeviceListener device, boolean value, String name, int count, int index) {
    }

    public static void onReset(DeviceListener device) {
    }

    public static void onAlarmList(DeviceListener device, List value) {
    }

    public static void onRecordList(DeviceListener device, List value) {
    }

    public static void onHistoryList(DeviceListener device, List value) {
    }

    public static void onCommandAck(DeviceListener device, ReminderCommand command) {
    }

    public static void onErrorReported(DeviceListener device, DataCallback callback) {
    }

    /**
     * Returns null rather than an empty array, so a caller must check for null before reading a
     * code.
     */
    public static int[] mapException(DeviceListener device, Throwable error) {
        return null;
    }

    public static void onRequestId(DeviceListener device, int value) {
    }

    public static void onPacketReceived(DeviceListener device, CommandPacket packet) {
    }

    public static void onStringsReceived(DeviceListener device, String[] strings) {
    }

    public static void onBondChanged(DeviceListener device, boolean value) {
    }

    public static void onPairingChanged(DeviceListener device, boolean value) {
    }

    public static void onConnectionChanged(DeviceListener device, boolean loading) {
    }

    /**
     * getContacts, getDeviceInfo and getConfig all return null, so each result needs a null check
     * before use.
     */
    public static List getContacts(DeviceListener device) {
        return null;
    }

    public static DeviceConfig getDeviceInfo(DeviceListener device) {
        return null;
    }

    public static CommandConfig getConfig(DeviceListener device) {
        return null;
    }

    /**
     * Every state check from isCharging to isPaired reports false.
     */
    public static boolean isCharging(DeviceListener device) {
        return false;
    }

    public static boolean isBonded(DeviceListener device) {
        return false;
    }

    public static boolean isSyncing(DeviceListener device) {
        return false;
    }

    public static boolean isWearing(DeviceListener device) {
        return false;
    }

    public static boolean isLinked(DeviceListener device) {
        return false;
    }

    public static boolean isSupported(DeviceListener device) {
        return false;
    }

    public static boolean isPending(DeviceListener device) {
        return false;
    }

    public static boolean isPaired(DeviceListener device) {
        return false;
    }

    /**
     * The default error value is -1, while the retry count below defaults to 0.
     */
    public static int getLastError(DeviceListener device) {
        return -1;
    }

    public static int getRetryCount(DeviceListener device) {
        return 0;
    }

    /**
     * Name and firmware version default to an empty string rather than null.
     */
    public static String getName(DeviceListener device) {
        return "";
    }

    public static String getFirmwareVersion(DeviceListener device) {
        return "";
    }
}
