/*
 * Plain entry with an id, a string data payload, and a zip URL with its MD5, which Gson fills by
 * field name.
 */
package com.dorlebex.http.utils.dial.entity;

import java.io.Serializable;

public class AIDialInfoItem implements Serializable {
    int id;
    /**
     * data here is a plain String field of its own; this class extends nothing.
     */
    String data;
    String zipUrl;
    String zipMd5;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getZipMd5() {
        return zipMd5;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }

}
