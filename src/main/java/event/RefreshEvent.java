package event;

/**
 * Posted after band data was parsed and stored, so screens refresh.
 */
public class RefreshEvent {
}
