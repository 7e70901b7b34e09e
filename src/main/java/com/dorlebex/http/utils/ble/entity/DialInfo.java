/*
 * Holds one catalogue face: the style inherited from DialDetail plus price, sale window, tag
 * window and the user's flags. Gson fills both the inherited and the declared fields. The time
 * fields are long and the prices are int.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class DialInfo extends DialDetail implements Serializable {
    int id;
    String picUrl;
    int styleId;
    String tagValue;
    /**
     * Prices are ints read exactly as sent; nothing here converts or formats them.
     */
    int originPrice;
    int salePrice;
    /**
     * The start and end fields are long, so they keep large values without overflow.
     */
    long saleStart;
    long saleEnd;
    int saleStatus;
    long tagStart;
    long tagEnd;
    int tagStatus;
    /**
     * own and like read as false when their keys are absent.
     */
    boolean own;
    boolean like;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public long getSaleStart() {
        return saleStart;
    }

    public void setSaleStart(long saleStart) {
        this.saleStart = saleStart;
    }

    public long getSaleEnd() {
        return saleEnd;
    }

    public void setSaleEnd(long saleEnd) {
        this.saleEnd = saleEnd;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    /**
     * A second setter that writes the same saleStatus field, so either name updates it.
     */
    public void setSaleStatue(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public long getTagStart() {
        return tagStart;
    }

    public void setTagStart(long tagStart) {
        this.tagStart = tagStart;
    }

    public long getTagEnd() {
        return tagEnd;
    }

    public void setTagEnd(long tagEnd) {
        this.tagEnd = tagEnd;
    }

    public int getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(int tagStatus) {
        this.tagStatus = tagStatus;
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

}
