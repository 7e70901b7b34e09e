/*
 * Plain data carrier that Gson fills by field name from the JSON of one catalogue entry;
 * RankParseData.Item nests it as its style. It holds price and sale values plus two time windows,
 * one for a sale and one for a tag, each with its own status. It keeps no logic that ties them
 * together.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * Short form of a watch face in the catalogue lists.
 */
public class StyleBrief implements Serializable {
    /**
     * Fields are package-private with default values, so a key missing from the JSON leaves ids at
     * 0 and strings null rather than failing.
     */
    int id;
    String name;
    String pic;
    int classifyId;
    int keysType;
    /**
     * price and salePrice are separate ints, and nothing in this class picks between them or
     * checks them against saleStatus.
     */
    int price;
    int salePrice;
    /**
     * This class does not check that saleStart comes before saleEnd.
     */
    long saleStart;
    long saleEnd;
    int saleStatus;
    /**
     * The tag window mirrors the sale window with its own start, end and status, and tagType with
     * tagValue sits beside it; an absent key leaves these ints at 0 and tagValue null.
     */
    long tagStart;
    long tagEnd;
    int tagStatus;
    int tagType;
    String tagValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getKeysType() {
        return keysType;
    }

    public void setKeysType(int keysType) {
        this.keysType = keysType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

}
