package event;

/**
 * Posted when the bound device or its settings changed, so screens reload them.
 */
public class DeviceInfoChangedEvent {
}
