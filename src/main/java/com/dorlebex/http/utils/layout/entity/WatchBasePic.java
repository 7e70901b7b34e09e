/*
 * Picture data that LayoutData carries next to its groups: one base string plus two lists of
 * strings, all filled by Gson from the JSON keys of the same names.
 */
package com.dorlebex.http.utils.layout.entity;

import java.io.Serializable;
import java.util.List;

public class WatchBasePic implements Serializable {
    String baseUrl;

    /**
     * The two lists are parsed independently; nothing here ties an index in one list to the same
     * index in the other.
     */
    List<String> picture;
    List<String> point;


    public String getBaseUrl() {
        return baseUrl;
    }

    public List<String> getPicture() {
        return picture;
    }

    public List<String> getPoint() {
        return point;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public void setPoint(List<String> point) {
        this.point = point;
    }
}
