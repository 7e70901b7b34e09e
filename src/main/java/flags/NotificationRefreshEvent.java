package flags;

/**
 * Asks the main service to rebuild its foreground notification.
 */
public class NotificationRefreshEvent {
}
