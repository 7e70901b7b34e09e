/*
 * Plain record of a player: user id, name, head image URL, a long start time and a float data
 * value, which Gson fills by field name. PkPlayerInfo declares the same fields, so one JSON object
 * maps into either class.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

public class PkPlayer implements Serializable {
    String userId;
    String name;
    String headUrl;
    long startTime;
    /**
     * data is a float field of its own; this class extends nothing.
     */
    float data;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

}
