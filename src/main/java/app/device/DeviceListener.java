/*
 * Declares the contract for one device: hooks that take a DataCallback for sending, queueing and
 * receiving; setters for mode, alarms, contacts and notifications; and getters for identity,
 * config and connection state.
 */
package app.device;

import bluetooth.callback.DataCallback;

import com.dorlebex.ble.entity.cmd.CommandConfig;
import com.dorlebex.ble.entity.cmd.CommandPacket;
import com.dorlebex.ble.entity.cmd.ReminderCommand;
import com.dorlebex.ble.entity.cmd.NotificationCommand;
import com.dorlebex.ble.sdk.ht.entity.DeviceConfig;

import java.util.List;

public interface DeviceListener {

    void onResponse(DataCallback callback);

    void onCommandSent(DataCallback callback);

    void queueCommand(DataCallback callback);

    void sendCommand(DataCallback callback);

    void receiveCommand(DataCallback callback);

    String getName();

    DeviceConfig getDeviceInfo();

    int getSignalStrength();

    String getAddress();

    void setMode(int mode);

    void setVolume(int volume);

    void setLocked(boolean locked);

    void setVibration(boolean enabled);

    void setAutoSync(boolean enabled);

    void setSettings(NotificationCommand command, boolean enabled, boolean hasValue, boolean reserved, boolean hasExtra, int value, boolean active);

    /**
     * Takes the same boolean and name pair that DeviceCallbacks.onNameChanged receives.
     */
    void setTag(boolean enabled, String name);

    void disconnect();

    List getContacts();

    void setContactsList(List contactsList);

    void setContactsList2(List contactsList2);

    void setAlarms(List<ReminderCommand> alarms);

    void setAlarm(DataCallback callback);

    void setNotifications(boolean enabled, boolean active, boolean vibration, int count);

    void setWhitelist(String[] whitelist);

    /**
     * Its parameter types match DeviceCallbacks.onTransferStatus after that method's device
     * argument.
     */
    void setTransfer(boolean enabled, String name, int count, int index);

    void sendRequest(ReminderCommand request);

    void sendPacket(CommandPacket packet);

    DeviceConfig getDeviceConfig();

    boolean isRecording();

    boolean isAvailable();

    boolean isConnected();

    boolean isReady();

    boolean isActive();

    boolean isLinked();

    boolean isPending();

    boolean isBound();

    int getProgress();

    /**
     * Returns an int array for a throwable, the same shape as DeviceCallbacks.mapException, whose
     * default is null.
     */
    int[] mapError(Throwable error);
}
