/*
 * Immutable record of two readings sharing one timestamp, stored unchanged by the constructor.
 * toString lists all three, for example PairItem{timestamp=0, first=120, second=80}. There is no
 * equals, so two records compare by identity.
 */
package model;

/**
 * Two unsigned byte readings taken together (such as systolic/diastolic) and their time in ms.
 */
public class PairItem {
    private final long timestamp;
    private final int first;
    private final int second;

    public PairItem(long timestamp, int first, int second) {
        this.timestamp = timestamp;
        this.first = first;
        this.second = second;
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

    @Override
    public String toString() {
        return "PairItem{timestamp=" + timestamp + ", first=" + first + ", second=" + second + "}";
    }
}
