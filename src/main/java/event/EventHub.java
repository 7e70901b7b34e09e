/*
 * Returns the same default EventBus through a class that cannot be instantiated.
 */
package event;

import org.greenrobot.eventbus.EventBus;

/**
 * Access to the app-wide event bus; events posted here reach every subscriber of
 * EventBus.getDefault().
 */
public final class EventHub {
    private EventHub() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
