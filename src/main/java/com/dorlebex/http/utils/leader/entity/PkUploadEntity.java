/*
 * Pairs a data string with a user id string; neither value is parsed or checked here.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

public class PkUploadEntity implements Serializable{
    String data;
    String userId;

    public String getData() {
        return data;
    }

    public String getUserId() {
        return userId;
    }


    public void setData(String data) {
        this.data = data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The printed label reads PKUploadEntity with a capital K, so a log search must use that
        // spelling rather than the class name.
        return "PKUploadEntity{" +
                "data='" + data + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
