/*
 * Gson both writes these four int fields as a request and reads them as a list entry, so a renamed
 * field changes both directions at once.
 */
package com.dorlebex.http.utils.pay.entity;

import java.io.Serializable;

/**
 * Body of pay/exchange; also one entry of pay/getList.
 */
public class PayExchangeRequest implements Serializable {
    /**
     * Every field is a primitive int, so a key missing on read becomes 0 and an unset field is
     * still sent as 0.
     */
    int userId;
    int itemId;
    int classifyId;
    int type;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
