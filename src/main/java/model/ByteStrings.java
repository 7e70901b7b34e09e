package model;

/**
 * EventBus event: the watch-face list changed and screens showing it should reload.
 * DialChangedEvent is posted as one of these.
 */
public class ByteStrings {
}
