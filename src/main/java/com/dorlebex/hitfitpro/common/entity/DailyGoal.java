package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * Daily goals of a user; calories in cal, distance in cm, sleep in minutes.
 */
@Entity(nameInDb = "ht_goal")
public class DailyGoal implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * USER_ID is an ordinary column here, not a key, so saving two objects for one user adds two
     * rows instead of replacing one.
     */
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Id
    @Property(nameInDb = "GOAL_ID")
    private Long goalId;
    @Property(nameInDb = "GOAL_TYPE")
    private int goalType;
    @Property(nameInDb = "DAY_STEP")
    private int dayStep;
    @Property(nameInDb = "SLEEP_TIME")
    private int sleepTime;
    @Property(nameInDb = "WAKE_TIME")
    private int wakeTime;
    /**
     * The weight target is a whole-number int while bodyFat is a float, so a fractional weight is
     * truncated on the way in.
     */
    @Property(nameInDb = "WEIGHT")
    private int weight;
    @Property(nameInDb = "HEART_RATE")
    private int heartRate;
    @Property(nameInDb = "BODY_FAT")
    private float bodyFat;
    /**
     * uploadTime and updateTime are separate longs; nothing in this class updates either one when
     * another field changes.
     */
    @Property(nameInDb = "UPLOAD_TIME")
    private long uploadTime;
    @Property(nameInDb = "DAY_KCALS")
    private int dayKcals;
    @Property(nameInDb = "DAY_DISTANCE")
    private int dayDistance;
    @Property(nameInDb = "SLEEP_GOAL")
    private int sleepGoal;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    /**
     * The argument order follows the field order, with userId before goalId; this is the all-field
     * constructor greenDAO uses when loading.
     */
    public DailyGoal(String userId, Long goalId, int goalType, int dayStep, int sleepTime, int wakeTime, int weight, int heartRate, float bodyFat, long uploadTime, int dayKcals, int dayDistance, int sleepGoal, long updateTime) {
        this.userId = userId;
        this.goalId = goalId;
        this.goalType = goalType;
        this.dayStep = dayStep;
        this.sleepTime = sleepTime;
        this.wakeTime = wakeTime;
        this.weight = weight;
        this.heartRate = heartRate;
        this.bodyFat = bodyFat;
        this.uploadTime = uploadTime;
        this.dayKcals = dayKcals;
        this.dayDistance = dayDistance;
        this.sleepGoal = sleepGoal;
        this.updateTime = updateTime;
    }

    /**
     * Matches the constructor above but without updateTime, which is left at 0. Code that sorts or
     * compares on updateTime will therefore see such goals as oldest.
     */
    public DailyGoal(String userId, Long goalId, int goalType, int dayStep, int sleepTime, int wakeTime, int weight, int heartRate, float bodyFat, long uploadTime, int dayKcals, int dayDistance, int sleepGoal) {
        this.userId = userId;
        this.goalId = goalId;
        this.goalType = goalType;
        this.dayStep = dayStep;
        this.sleepTime = sleepTime;
        this.wakeTime = wakeTime;
        this.weight = weight;
        this.heartRate = heartRate;
        this.bodyFat = bodyFat;
        this.uploadTime = uploadTime;
        this.dayKcals = dayKcals;
        this.dayDistance = dayDistance;
        this.sleepGoal = sleepGoal;
    }

    /**
     * Leaves every field at its default, with goalId null, so the object is treated as new until
     * it is saved.
     */
    public DailyGoal() {
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getGoalId() {
        return this.goalId;
    }

    public void setGoalId(Long goalId) {
        this.goalId = goalId;
    }

    public int getGoalType() {
        return this.goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public int getDayStep() {
        return this.dayStep;
    }

    public void setDayStep(int dayStep) {
        this.dayStep = dayStep;
    }

    public int getSleepTime() {
        return this.sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getWakeTime() {
        return this.wakeTime;
    }

    public void setWakeTime(int wakeTime) {
        this.wakeTime = wakeTime;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public float getBodyFat() {
        return this.bodyFat;
    }

    public void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    public long getUploadTime() {
        return this.uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getDayKcals() {
        return this.dayKcals;
    }

    public void setDayKcals(int dayKcals) {
        this.dayKcals = dayKcals;
    }

    public int getDayDistance() {
        return this.dayDistance;
    }

    public void setDayDistance(int dayDistance) {
        this.dayDistance = dayDistance;
    }

    public int getSleepGoal() {
        return this.sleepGoal;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
