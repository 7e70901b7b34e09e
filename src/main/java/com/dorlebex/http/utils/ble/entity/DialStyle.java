/*
 * A style group: a string id, a type string, a description, a tag type and the DialItem list.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

public class DialStyle implements Serializable {
    /**
     * The id is a String here, unlike the int ids of the other dial beans, so comparisons need a
     * conversion.
     */
    String id;
    /**
     * styleType is kept as a string.
     */
    String styleType;
    String description;
    int tagType;
    /**
     * Null when the key is absent.
     */
    List<DialItem> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public List<DialItem> getItems() {
        return items;
    }

    public void setItems(List<DialItem> items) {
        this.items = items;
    }

}
