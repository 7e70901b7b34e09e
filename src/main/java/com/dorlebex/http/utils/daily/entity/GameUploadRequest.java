/*
 * Request body of five fields that Gson writes under their own names. Its id is a long and its
 * userId a String, unlike the int ids of PayAddRequest, so values cannot pass between the two
 * without conversion.
 */
package com.dorlebex.http.utils.daily.entity;

import java.io.Serializable;

public class GameUploadRequest implements Serializable {
    /**
     * A long id lines up with GameUploadResult.Item, whose id is also a long.
     */
    long id;
    String userId;
    String date;
    int type;
    int val;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

}
