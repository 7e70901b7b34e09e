/*
 * Default methods chain each event through several names so a screen overrides whichever name it
 * uses. onClick and selected end the chains and do nothing, so an implementer that overrides none
 * of the names ignores the event. Overriding a name in the middle of a chain cuts off the names
 * after it.
 */
package listener;

/**
 * Taps and switch changes on the rows of the device/app menu lists (DeviceAdapter, SwitchDeviceAdapter,
 * LoggingDeviceAdapter). The adapters call onItemClick / onToggleChanged; the screens implement the
 * same events under their own names, so each name hands on to the next until one is implemented.
 */
public interface DeviceItemListener {

    default void onItemClick(int typeId) {
        onItemClicked(typeId);
    }

    default void onItemClicked(int typeId) {
        onClick(typeId);
    }

    default void onClick(int typeId) {
    }

    default void onToggleChanged(int typeId, boolean checked) {
        onSwitchChanged(typeId, checked);
    }

    default void onSwitchChanged(int typeId, boolean checked) {
        onItemToggled(typeId, checked);
    }

    default void onItemToggled(int typeId, boolean checked) {
        selected(typeId, checked);
    }

    default void selected(int typeId, boolean checked) {
    }
}
