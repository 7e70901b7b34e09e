/*
 * Mutable holder of three ints with getters, setters and an empty constructor, so fields start at
 * 0. The class does not keep values within a byte's range, and nothing checks that start and end
 * form a sensible range.
 */
package user;

/**
 * A daily time range sent to the band (such as a sleep period): an enable flag and the start and
 * end values, each one byte on the wire.
 */
public class TimeRange {
    private int flag;
    private int start;
    private int end;

    public TimeRange() {
    }

    public TimeRange(int flag, int start, int end) {
        this.flag = flag;
        this.start = start;
        this.end = end;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
