/*
 * Immutable record of a timestamp, two readings and an extra value, each stored exactly as passed.
 * toString lists all four fields, for example TimestampedPairItem{timestamp=9, first=120,
 * second=80, extra=0}, where extra=0 marks a record without the extra byte.
 */
package model;

/**
 * Two unsigned byte readings with their own timestamp, plus an optional extra byte (0 when the
 * record has none).
 */
public class TimestampedPairItem {
    private final long timestamp;
    private final int first;
    private final int second;
    private final int extra;

    public TimestampedPairItem(long timestamp, int first, int second, int extra) {
        this.timestamp = timestamp;
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "TimestampedPairItem{timestamp=" + timestamp + ", first=" + first + ", second=" + second
                + ", extra=" + extra + "}";
    }
}
