/*
 * The getItem2 payload: price, ownership and like flags, and the item variants. Gson sets
 * styleType and description, which have getters only.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

public class DialStyleData implements Serializable {
    int srcStyleId;
    String name;
    /**
     * price is an int taken exactly as sent.
     */
    int price;
    boolean own;
    boolean like;
    /**
     * Each DialItemEntity2 holds its own picture, binary, MD5 and colour.
     */
    List<DialItemEntity2> items;
    /** 0: the items are styles to pick from, else colours (WatchFaceCtrl.getStyleLayoutType). */
    String styleType;
    /**
     * description has no setter; only Gson sets it.
     */
    String description;

    public String getStyleType() {
        return styleType;
    }

    public String getDescription() {
        return description;
    }

    public int getSrcStyleId() {
        return srcStyleId;
    }

    public void setSrcStyleId(int srcStyleId) {
        this.srcStyleId = srcStyleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isOwn() {
        return own;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public List<DialItemEntity2> getItems() {
        return items;
    }

    public void setItems(List<DialItemEntity2> items) {
        this.items = items;
    }

}
