package device;

/**
 * Posted once the connected device has reported its details (firmware check done), so the
 * main screen can offer a pending firmware update.
 */
public class DeviceConnectEvent {
}
