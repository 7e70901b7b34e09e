/*
 * Immutable time and value pair. The constructor stores the value as given and does not check the
 * range named below. toString prints both fields, for example RangeByteItem{timestamp=5,
 * value=60}.
 */
package model;

/**
 * One unsigned byte reading (1..255) of a synced data block and its time in ms.
 */
public class RangeByteItem {
    private final long timestamp;
    private final int value;

    public RangeByteItem(long timestamp, int value) {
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
        return "RangeByteItem{timestamp=" + timestamp + ", value=" + value + "}";
    }
}
