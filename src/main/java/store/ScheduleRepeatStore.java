/*
 * Holds a single repeat string in a lazily created, process-wide singleton. getInstance,
 * saveRepeat and getRepeat are all synchronized, so a string saved on one thread is seen by the
 * next read on another, and each save replaces the previous one.
 */
package store;

/**
 * Keeps the weekday repeat string ("1100000": Sunday first, then Monday to Saturday) that the
 * schedule repeat screen last left with back, for the rest of the process.
 */
public class ScheduleRepeatStore {
    private static ScheduleRepeatStore instance;

    private String repeat;

    public static synchronized ScheduleRepeatStore getInstance() {
        if (instance == null) {
            instance = new ScheduleRepeatStore();
        }
        return instance;
    }

    public synchronized void saveRepeat(String repeat) {
        this.repeat = repeat;
    }

    /** The last saved string, or null when none was saved. */
    public synchronized String getRepeat() {
        return repeat;
    }
}
