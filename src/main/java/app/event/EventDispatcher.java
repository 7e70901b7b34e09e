/*
 * Has a private constructor and no state, and each call returns EventBus's default instance, so
 * all callers share one bus.
 */
package app.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Access point to the app-wide event bus; subscribers register on EventBus.getDefault().
 */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
