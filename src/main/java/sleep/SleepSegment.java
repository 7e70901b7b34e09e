/*
 * Holds one sleep stretch as a type and a start time, both fixed at construction, and an end time
 * that can be changed later.
 */
package sleep;

/**
 * One stretch of sleep read from the band: sleep type (as the band's records give it, 3 = awake)
 * from start to end, both in ms since the epoch.
 */
public class SleepSegment {
    private final int type;
    private final long start;
    private long end;

    public SleepSegment(int type, long start, long end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * The end is the only value that can change after construction, and no check keeps it at or
     * after start.
     */
    public void setEnd(long end) {
        this.end = end;
    }
}
