package firmware;

import device.DeviceConnectEvent;

/**
 * Posted after the firmware list of the connected device was checked. It is a DeviceConnectEvent,
 * so subscribers of that event are told too.
 */
public class FirmwareInfoEvent extends DeviceConnectEvent {
}
