/*
 * Another static accessor for EventBus.getDefault(); it holds no state and cannot be instantiated.
 */
package events;

import org.greenrobot.eventbus.EventBus;

/**
 * Access to the app-wide event bus; events posted here reach every subscriber of
 * EventBus.getDefault().
 */
public final class EventCenter {
    private EventCenter() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
