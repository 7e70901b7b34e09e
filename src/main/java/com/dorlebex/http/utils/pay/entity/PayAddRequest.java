/*
 * Request body of a payment record, with user, item, type, an order id and a price, each written
 * by Gson under its field name.
 */
package com.dorlebex.http.utils.pay.entity;

import java.io.Serializable;

public class PayAddRequest implements Serializable {
    int userId;
    int itemId;
    int type;
    String orderId;
    /**
     * price is a String, not a number, so it goes out exactly as set, with no rounding or format
     * check; an unset price is null and left out of the JSON.
     */
    String price;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
