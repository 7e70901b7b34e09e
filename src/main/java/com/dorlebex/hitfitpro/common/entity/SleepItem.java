/*
 * Maps one row of ht_sleep_segment, a stretch carrying an int sleepStatus code, to a Serializable
 * object that greenDAO reads and writes. Its sleepId column shares the name of the sleep table's
 * key, but the link is a stored value only, and start and end times are kept exactly as given.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * A stretch of one sleep state inside a SleepRecord.
 */
@Entity(nameInDb = "ht_sleep_segment")
public class SleepItem implements Serializable {

    /**
     * Fixed so stored serialized instances still deserialize after the field list changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted and greenDAO assigns a key.
     */
    @Id
    @Property(nameInDb = "SLEEP_SEG_ID")
    private Long sleepSegId;
    /**
     * Only a stored number: no relation annotation is present, so nothing loads the parent row or
     * checks that one with this key exists.
     */
    @Property(nameInDb = "SLEEP_ID")
    private Long sleepId;
    /**
     * Plain ints with no check that endTime is at least startTime; any length of the stretch is
     * left to the caller to compute.
     */
    @Property(nameInDb = "START_TIME")
    private int startTime;
    @Property(nameInDb = "END_TIME")
    private int endTime;
    @Property(nameInDb = "SLEEP_STATUS")
    private int sleepStatus;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    /**
     * Passing null for sleepSegId makes the object a new row when inserted.
     */
    public SleepItem(Long sleepSegId, Long sleepId, int startTime, int endTime, int sleepStatus, long createTime, long updateTime) {
        this.sleepSegId = sleepSegId;
        this.sleepId = sleepId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sleepStatus = sleepStatus;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public SleepItem() {
    }

    public Long getSleepSegId() {
        return this.sleepSegId;
    }

    public void setSleepSegId(Long sleepSegId) {
        this.sleepSegId = sleepSegId;
    }

    public Long getSleepId() {
        return this.sleepId;
    }

    public void setSleepId(Long sleepId) {
        this.sleepId = sleepId;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getSleepStatus() {
        return this.sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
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
