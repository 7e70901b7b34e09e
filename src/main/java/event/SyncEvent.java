package event;

/**
 * Posted when a data sync with the band has finished.
 */
public class SyncEvent {
}
