/*
 * Concrete GameRecord that hands all five values unchanged to the parent constructor.
 */
package com.dorlebex.ble.sdk.ht.entity;

public class GameRecordEntry extends GameRecord {
    public GameRecordEntry(int type, int duration, int score, int level, long timestamp) {
        super(type, duration, score, level, timestamp);
    }
}
