/*
 * Its accessor is named getInstance rather than getDefault, but it returns the same default
 * EventBus.
 */
package events;

import org.greenrobot.eventbus.EventBus;

/**
 * Access to the app-wide event bus; events posted here reach every subscriber of
 * EventBus.getDefault().
 */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
