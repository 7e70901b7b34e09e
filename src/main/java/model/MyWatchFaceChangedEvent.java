package model;

/**
 * Posted after a watch face is added to the stored history; delivered to HistoryChangedEvent
 * subscribers.
 */
public class MyWatchFaceChangedEvent extends HistoryChangedEvent {
}
