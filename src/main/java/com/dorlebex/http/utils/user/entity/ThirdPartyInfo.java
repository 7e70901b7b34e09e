/*
 * Serializable bean for one linked third-party entry, an int type and a sub string, read and
 * written through plain getters and setters.
 */
package com.dorlebex.http.utils.user.entity;

import java.io.Serializable;

public class ThirdPartyInfo implements Serializable {
    int type;
    String sub;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

}
