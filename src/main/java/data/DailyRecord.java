/*
 * Immutable game record: every field is final, set once by the constructor, and readable both
 * directly and through getters. toString lists all fields for logging, with the time as raw
 * milliseconds.
 */
package data;

/** One game record of the band: game type, time (ms), score, duration (s) and level. */
public class DailyRecord {
    public final long timestamp;
    public final int type;
    public final int score;
    public final int duration;
    public final int level;

    /**
     * Values are stored without checks, so a negative score or duration is kept as given.
     */
    public DailyRecord(long timestamp, int type, int score, int duration, int level) {
        this.timestamp = timestamp;
        this.type = type;
        this.score = score;
        this.duration = duration;
        this.level = level;
    }

    public long getTimestamp() { return timestamp; }

    public int getType() { return type; }

    public int getScore() { return score; }

    public int getDuration() { return duration; }

    public int getLevel() { return level; }

    @Override
    public String toString() {
        return "DailyRecord{type=" + type + ", time=" + timestamp + ", score=" + score + ", duration=" + duration + ", level=" + level + "}";
    }
}
