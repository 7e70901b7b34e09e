/*
 * Serializable holder for one alarm or reminder record: a timestamp, user and device ids, alarm
 * type, name, repeat setting, on/off status, icon type, message text and message type, upload time
 * and ring title. It has no logic of its own: each getter returns one field and each setter
 * replaces one field, with no checks, copies or defaults.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model;

import java.io.Serializable;

/**
 * 参数类
 *
 */
public class AlarmEntity implements Serializable {

    /**
     * Fixed value, so Java serialization still accepts stored or sent instances after fields
     * change, as long as this number stays the same; unlike the fields it is package-private, not
     * private.
     */
    static final long serialVersionUID = 4454;
    //闹钟时间戳
    private Long reminderTime;
    //用户id
    private String userId;
    //设备id
    private String deviceId;
    //闹钟类型
    private int alarmType;
    //闹钟名称
    private String name;
    //重复设置
    private String repeat;
    //闹钟状态
    private boolean status;
    //日历图标类型
    private int iconType;
    //提醒消息
    private String message;
    private int messageType;
    private long uploadTime;
    private String ringTitle;

    public int getAlarmType() {
        return alarmType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getIconType() {
        return iconType;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getName() {
        return name;
    }

    /**
     * The field is a boxed Long, so this returns null until setReminderTime is called, while the
     * primitive uploadTime starts at 0.
     */
    public Long getReminderTime() {
        return reminderTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getRingTitle() {
        return ringTitle;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the status flag, which is false on a new instance until setStatus changes it.
     */
    public boolean isStatus() {
        return status;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReminderTime(Long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setRingTitle(String ringTitle) {
        this.ringTitle = ringTitle;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
