/*
 * Static, stateless accessor for the default EventBus; the private constructor blocks instances.
 */
package event;

import org.greenrobot.eventbus.EventBus;

/**
 * Access to the app-wide event bus; events posted here reach every subscriber of
 * EventBus.getDefault().
 */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
