/*
 * Plain mutable record whose four fields are zero after the no-argument constructor. A second set
 * of getters reads the same fields: getStep returns month, getDistance day, getCalorie week and
 * getTimestamp date, so setting month also changes getStep.
 */
package app.peripheral;

/**
 * Four values exchanged with the band in one record: month, day and week (4-byte counts) and a
 * date in ms.
 */
public class VersionInfo {
    private int month;
    private int day;
    private int week;
    private long date;

    public VersionInfo() {
    }

    public VersionInfo(int month, int day, int week, long date) {
        this.month = month;
        this.day = day;
        this.week = week;
        this.date = date;
    }

    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    public int getWeek() { return week; }

    public void setWeek(int week) { this.week = week; }

    public long getDate() { return date; }

    public void setDate(long date) { this.date = date; }

    /** The exercise-target view of the same record: step, distance and calorie goals and their time. */
    public int getStep() { return month; }

    public int getDistance() { return day; }

    public int getCalorie() { return week; }

    /**
     * Both names read the same long in milliseconds.
     */
    public long getTimestamp() { return date; }
}
