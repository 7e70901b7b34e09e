/*
 * Immutable time and value pair; the constructor does not enforce the non-zero rule. toString
 * prints both fields, for example ValueItem{timestamp=3, value=12}.
 */
package model;

/**
 * One non-zero value of a synced data block and its time in ms.
 */
public class ValueItem {
    private final long timestamp;
    private final int value;

    public ValueItem(long timestamp, int value) {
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
        return "ValueItem{timestamp=" + timestamp + ", value=" + value + "}";
    }
}
