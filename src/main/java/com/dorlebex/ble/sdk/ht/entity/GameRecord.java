/*
 * Holds one game result: a type code, duration, score, level and a timestamp, stored exactly as
 * given with no checks.
 */
package com.dorlebex.ble.sdk.ht.entity;

public class GameRecord implements java.io.Serializable {
    private int type;
    private int duration;
    private int score;
    private int level;
    /**
     * timestamp is a long while duration is an int, and all five fields start at 0 on a no-arg
     * instance.
     */
    private long timestamp;

    public GameRecord() {
    }

    /**
     * type, duration, score and level are four adjacent int parameters, so a swapped pair compiles
     * without error.
     */
    public GameRecord(int type, int duration, int score, int level, long timestamp) {
        this.type = type;
        this.duration = duration;
        this.score = score;
        this.level = level;
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
