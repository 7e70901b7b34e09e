/*
 * Immutable time and value pair. Nothing here checks that the value is non-zero or fits in a byte.
 * toString prints both fields, for example SimpleByteItem{timestamp=5, value=7}.
 */
package model;

/**
 * One non-zero unsigned byte reading of a synced data block and its time in ms.
 */
public class SimpleByteItem {
    private final long timestamp;
    private final int value;

    public SimpleByteItem(long timestamp, int value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "SimpleByteItem{timestamp=" + timestamp + ", value=" + value + "}";
    }
}
