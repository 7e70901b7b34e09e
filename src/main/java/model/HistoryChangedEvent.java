package model;

/**
 * EventBus event: the stored watch-face history changed; screens showing it reload it.
 */
public class HistoryChangedEvent {
}
