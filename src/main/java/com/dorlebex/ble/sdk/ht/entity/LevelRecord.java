/*
 * Pairs a level with a long timestamp and a count, all public fields that start at zero.
 */
package com.dorlebex.ble.sdk.ht.entity;

public class LevelRecord {
    public int level;       // 等级
    public long timestamp;  // 时间戳

    /**
     * Public like the other two, so it can be set directly or through setCount.
     */
    public int count;

    public int getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
