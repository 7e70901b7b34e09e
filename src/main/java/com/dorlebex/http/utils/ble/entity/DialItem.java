/*
 * A flat bean shared by catalogue, history and local faces. The picture and binary URLs, the MD5
 * and the flags all sit side by side, and Gson or the caller fills only the ones that apply.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * One watch face item (catalogue item, history entry or local DIY/AI face).
 */
public class DialItem implements Serializable {
    int id;
    String name;
    String picUrl;
    String picUrl2;
    String binUrl;
    /**
     * Stored as a string; nothing in this type checks a file against it.
     */
    String binMd5;
    int bluetoothId;
    int classifyId;
    int styleId;
    int count;
    int dialType;
    /**
     * history is an int flag, not a boolean; its values are not checked here.
     */
    int history;
    /**
     * rawable is an int that sits next to rawablePath; nothing here links the two.
     */
    int rawable;
    String rawablePath;
    int tagType;
    /**
     * time is a long, so millisecond-scale values fit.
     */
    long time;
    /**
     * volume is a string, not a number.
     */
    String volume;
    String colour;
    boolean diy;
    /**
     * The field name is in capitals, so its JSON key must be "AI", and its accessors are isAI and
     * setAI.
     */
    boolean AI;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl2() {
        return picUrl2;
    }

    public void setPicUrl2(String picUrl2) {
        this.picUrl2 = picUrl2;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public String getBinMd5() {
        return binMd5;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public int getBluetoothId() {
        return bluetoothId;
    }

    public void setBluetoothId(int bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDialType() {
        return dialType;
    }

    public void setDialType(int dialType) {
        this.dialType = dialType;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public int getRawable() {
        return rawable;
    }

    public void setRawable(int rawable) {
        this.rawable = rawable;
    }

    public String getRawablePath() {
        return rawablePath;
    }

    public void setRawablePath(String rawablePath) {
        this.rawablePath = rawablePath;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public boolean isDiy() {
        return diy;
    }

    public void setDiy(boolean diy) {
        this.diy = diy;
    }

    public boolean isAI() {
        return AI;
    }

    public void setAI(boolean AI) {
        this.AI = AI;
    }

}
