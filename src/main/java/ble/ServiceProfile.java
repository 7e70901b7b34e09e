/*
 * Subclasses supply only a key. The category id is looked up from it in AlertSender on every call.
 */
package ble;

/**
 * A source of alerts for the Alert Notification Service, named by its category key
 * (see AlertSender.CATEGORIES).
 */
public abstract class ServiceProfile {

    /** Category key, e.g. "sms" or "missed_call". */
    public abstract String getKey();

    /** ANS category id of this source. */
    public int getCategoryId() {
        return AlertSender.categoryId(getKey());
    }
}
