/*
 * Maps one activity segment to a row of table ht_daily_segment through greenDAO, which reads and
 * writes the annotated fields under the column names given in nameInDb. The class has no logic of
 * its own: its state changes only through the constructors and the per-field setters. Serializable
 * lets an instance travel whole between components.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * Part of a day's activity; startTime and endTime are minutes of the day.
 */
@Entity(nameInDb = "ht_daily_segment")
public class DailyStepsSegment implements Serializable {

    /**
     * Fixed stream version: changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long so a new row can carry null here, and greenDAO then lets the database assign the
     * key on insert; a non-null value addresses an existing row.
     */
    @Id
    @Property(nameInDb = "_id")
    private Long id;
    @Property(nameInDb = "DAILY_ID")
    private int dailyId;
    @Property(nameInDb = "STEPS_COUNT")
    private int stepsCount;
    @Property(nameInDb = "CALORIE_COUNT")
    private float calorieCount;
    @Property(nameInDb = "DISTANCE_COUNT")
    private int distanceCount;
    /**
     * Worked example: startTime 480 and endTime 540 describe 08:00 to 09:00, since 480 / 60 = 8
     * and 540 / 60 = 9. Nothing here checks that endTime is after startTime or that both fall
     * within one day.
     */
    @Property(nameInDb = "START_TIME")
    private int startTime;
    @Property(nameInDb = "END_TIME")
    private int endTime;
    @Property(nameInDb = "ACTIVE_TIME")
    private int activeTime;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    public DailyStepsSegment(Long id, int dailyId, int stepsCount, float calorieCount, int distanceCount, int startTime, int endTime, int activeTime, long createTime, long updateTime) {
        this.id = id;
        this.dailyId = dailyId;
        this.stepsCount = stepsCount;
        this.calorieCount = calorieCount;
        this.distanceCount = distanceCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.activeTime = activeTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Leaves id null and createTime and updateTime at 0, so a segment built here is inserted as a
     * new row. Any timestamps must be set through the setters before saving if they matter.
     */
    public DailyStepsSegment(int dailyId, int stepsCount, float calorieCount, int distanceCount, int startTime, int endTime, int activeTime) {
        this.dailyId = dailyId;
        this.stepsCount = stepsCount;
        this.calorieCount = calorieCount;
        this.distanceCount = distanceCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.activeTime = activeTime;
    }

    /**
     * Leaves every primitive field at 0 and id null.
     */
    public DailyStepsSegment() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDailyId() {
        return this.dailyId;
    }

    public void setDailyId(int dailyId) {
        this.dailyId = dailyId;
    }

    public int getStepsCount() {
        return this.stepsCount;
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public float getCalorieCount() {
        return this.calorieCount;
    }

    public void setCalorieCount(float calorieCount) {
        this.calorieCount = calorieCount;
    }

    public int getDistanceCount() {
        return this.distanceCount;
    }

    public void setDistanceCount(int distanceCount) {
        this.distanceCount = distanceCount;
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

    public int getActiveTime() {
        return this.activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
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
