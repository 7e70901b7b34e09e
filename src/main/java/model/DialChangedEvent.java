package model;

/**
 * Posted when the dial shop data read from the server differs from the stored copy; the dial
 * screen subscribes to ByteStrings and reloads.
 */
public class DialChangedEvent extends ByteStrings {
}
