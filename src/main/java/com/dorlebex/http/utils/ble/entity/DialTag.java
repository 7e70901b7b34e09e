/*
 * A tag: its type, its name and the ids of the categories it covers.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

public class DialTag implements Serializable {
    int tagType;
    String tagName;
    /**
     * Despite the singular name, this holds a whole list of ids.
     */
    List<Integer> classifyId;

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<Integer> getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(List<Integer> classifyId) {
        this.classifyId = classifyId;
    }

}
