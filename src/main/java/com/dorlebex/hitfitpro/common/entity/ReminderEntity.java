/*
 * Holds one row of the ht_alarm table, with each field mapped by greenDAO to the column named in
 * its @Property annotation. Callers build it either with every column including the key, or with
 * the shorter constructor that leaves the key null and iconType at 0, and then adjust it through
 * the setters. Nothing here validates, converts or derives a value, so every getter returns
 * exactly what the last constructor or setter stored.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * An alarm or schedule reminder; reminderTime is seconds of the day, repeat is 7 flags.
 */
@Entity(nameInDb = "ht_alarm")
public class ReminderEntity implements Serializable {

    /**
     * Fixing the id at 1 lets Java serialization keep reading stored instances after fields
     * change; a different id makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null, which greenDAO treats as a row not yet inserted; an insert then
     * assigns the key.
     */
    @Id
    @Property(nameInDb = "ALARM_ID")
    private Long alarmId;
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    @Property(nameInDb = "NAME")
    private String name;
    /**
     * Boxed, unlike the long timestamps below, so it can be null; a caller that unboxes
     * getReminderTime() into a long throws NullPointerException when it is unset.
     */
    @Property(nameInDb = "REMINDER_TIME")
    private Long reminderTime;
    @Property(nameInDb = "ALARM_TYPE")
    private int alarmType;
    @Property(nameInDb = "STATUS")
    private boolean status;
    /**
     * Kept as plain text with no length or character check here, so whatever layout the flags use
     * is enforced only by the code that writes and reads it.
     */
    @Property(nameInDb = "REPEAT")
    private String repeat;
    @Property(nameInDb = "MESSAGE")
    private String message;
    @Property(nameInDb = "RING_TITLE")
    private String ringTitle;
    /**
     * The three primitive timestamps fall back to 0 whenever no constructor argument or setter
     * supplies them.
     */
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;
    @Property(nameInDb = "UPLOAD_TIME")
    private long uploadTime;
    @Property(nameInDb = "MESSAGE_TYPE")
    private int messageType;
    @Property(nameInDb = "ICON_TYPE")
    private int iconType;

    /**
     * Full form for rebuilding a stored row; passing null as alarmId instead yields an object that
     * a later insert treats as new.
     */
    public ReminderEntity(Long alarmId, String userId, String deviceId, String name, Long reminderTime, int alarmType, boolean status, String repeat, String message, String ringTitle, long createTime, long updateTime, long uploadTime, int messageType, int iconType) {
        this.alarmId = alarmId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.name = name;
        this.reminderTime = reminderTime;
        this.alarmType = alarmType;
        this.status = status;
        this.repeat = repeat;
        this.message = message;
        this.ringTitle = ringTitle;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.messageType = messageType;
        this.iconType = iconType;
    }

    /**
     * Takes no alarmId or iconType, so the object starts with a null key and iconType 0 until a
     * setter changes it.
     */
    public ReminderEntity(String userId, String deviceId, String name, Long reminderTime, int alarmType, boolean status, String repeat, String message, String ringTitle, long createTime, long updateTime, long uploadTime, int messageType) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.name = name;
        this.reminderTime = reminderTime;
        this.alarmType = alarmType;
        this.status = status;
        this.repeat = repeat;
        this.message = message;
        this.ringTitle = ringTitle;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.messageType = messageType;
    }

    /**
     * Leaves every reference field null, every number 0 and status false; callers fill the fields
     * through the setters.
     */
    public ReminderEntity() {
    }

    public Long getAlarmId() {
        return this.alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getReminderTime() {
        return this.reminderTime;
    }

    public void setReminderTime(Long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public int getAlarmType() {
        return this.alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Reads the same field as isStatus, so both accessors always agree after any setStatus call.
     */
    public boolean getStatus() {
        return this.status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getRepeat() {
        return this.repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRingTitle() {
        return this.ringTitle;
    }

    public void setRingTitle(String ringTitle) {
        this.ringTitle = ringTitle;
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

    public long getUploadTime() {
        return this.uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getIconType() {
        return this.iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    /**
     * Second accessor for the status field, giving the is-prefixed boolean name alongside
     * getStatus; removing either breaks the callers that use it.
     */
    public boolean isStatus() {
        return this.status;
    }
}
