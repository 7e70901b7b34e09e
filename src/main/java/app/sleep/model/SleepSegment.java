/*
 * Mutable start/end/status triple for one stage of a night. getStartMinute, getEndMinute and
 * getType return the same three fields without conversion, so the setters are the only way to
 * change what the charts see.
 */
package app.sleep.model;

/**
 * One stretch of a night in minutes of the day; status 0 awake, 1 light, 2 deep, 3 REM.
 * getStartMinute/getEndMinute/getType are the names the charts read.
 */
public class SleepSegment {
    private int start;
    private int end;
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStartMinute() {
        return start;
    }

    public int getEndMinute() {
        return end;
    }

    public int getType() {
        return status;
    }
}
