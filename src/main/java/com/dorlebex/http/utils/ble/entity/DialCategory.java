/*
 * A watch-face category: its id and type, three text fields, and its style briefs.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

public class DialCategory implements Serializable {
    /**
     * classifyId is the key that DialItem.classifyId and DialTag's id list also use.
     */
    int classifyId;
    int classifyType;
    String title;
    String description;
    /**
     * content is kept as raw text alongside title and description.
     */
    String content;
    /**
     * Null when the key is absent, so iteration needs a guard.
     */
    List<StyleBrief> styleBriefs;

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getClassifyType() {
        return classifyType;
    }

    public void setClassifyType(int classifyType) {
        this.classifyType = classifyType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<StyleBrief> getStyleBriefs() {
        return styleBriefs;
    }

    public void setStyleBriefs(List<StyleBrief> styleBriefs) {
        this.styleBriefs = styleBriefs;
    }

}
