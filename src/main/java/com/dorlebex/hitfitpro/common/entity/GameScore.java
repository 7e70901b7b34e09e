/*
 * Maps one game result to table ht_game_score with greenDAO. uploadId doubles as the upload state:
 * a record counts as pending while the value is 0, and because the int defaults to 0 every newly
 * built instance starts out pending.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * A game result from the watch; uploadId stays 0 until the server accepted it.
 */
@Entity(nameInDb = "ht_game_score")
public class GameScore implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key field is named id in Java but GAME_ID in the table, so raw SQL against this table
     * must use GAME_ID.
     */
    @Id
    @Property(nameInDb = "GAME_ID")
    private Long id;
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    @Property(nameInDb = "DATE")
    private String date;
    /**
     * type, score, level and duration are plain ints with no range check. Their codes and units
     * are whatever the caller copies in from the watch result.
     */
    @Property(nameInDb = "TYPE")
    private int type;
    @Property(nameInDb = "SCORE")
    private int score;
    @Property(nameInDb = "LEVEL")
    private int level;
    @Property(nameInDb = "DURATION")
    private int duration;
    /**
     * Only the value 0 has a meaning stated in this class; any nonzero value is stored as given.
     */
    @Property(nameInDb = "UPLOAD_ID")
    private int uploadId;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    /**
     * uploadId is the ninth argument. Passing a nonzero value here creates a record that already
     * counts as uploaded.
     */
    public GameScore(Long id, String userId, String deviceId, String date, int type, int score, int level, int duration, int uploadId, long createTime, long updateTime) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.type = type;
        this.score = score;
        this.level = level;
        this.duration = duration;
        this.uploadId = uploadId;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public GameScore() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getUploadId() {
        return this.uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
