/*
 * Holds one health reading for a user and device: a numeric type code with its value kept as a
 * String, the reading time, and the creation and update times.
 */
package com.dorlebex.ble.entity.data;

public class HealthRecord implements java.io.Serializable {
    private String userId;
    private String deviceId;
    private int type;
    /**
     * The value is text for every type, so callers parse it according to type themselves; nothing
     * here checks that the value matches the type.
     */
    private String value;
    /**
     * time, createTime and updateTime are separate longs with no ordering enforced, and all three
     * start at 0 on a no-arg instance.
     */
    private long time;
    private long createTime;
    private long updateTime;

    public HealthRecord() {
    }

    public HealthRecord(String userId, String deviceId, int type, String value, long time, long createTime, long updateTime) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.time = time;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
