/*
 * Immutable record of one level reply entry, holding a timestamp, a level and a count. All three
 * are set once in the constructor and only read through the getters.
 */
package level;

/**
 * One record of a level reply from the band: when, which level, and how often.
 */
public class LevelEntry {
    private final long timestamp;
    private final int level;
    private final int count;

    public LevelEntry(long timestamp, int level, int count) {
        this.timestamp = timestamp;
        this.level = level;
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }
}
