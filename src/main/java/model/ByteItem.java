/*
 * Immutable pair of a time and a value; the constructor stores the int as given without a range
 * check. toString prints both fields, for example ByteItem{timestamp=1000, value=42}.
 */
package model;

/**
 * One unsigned byte reading of a synced data block and its time in ms.
 */
public class ByteItem {
    private final long timestamp;
    private final int value;

    public ByteItem(long timestamp, int value) {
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
        return "ByteItem{timestamp=" + timestamp + ", value=" + value + "}";
    }
}
