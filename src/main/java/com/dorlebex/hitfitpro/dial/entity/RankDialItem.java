/*
 * Holds one rank list entry, with a nested Style carrying the dial's sale and tag fields. Every
 * field is public and also has a getter and setter, so code can use either direct access or
 * bean-style mapping. Numbers default to 0 and url to an empty string. style and the Style strings
 * stay null until set.
 */
package com.dorlebex.hitfitpro.dial.entity;

/**
 * One entry of the dial popularity rank: style id, number of pushes, preview url and style details.
 */
public class RankDialItem {
    /**
     * Style id of the ranked dial. Style has its own id field, which is set separately, and
     * nothing here keeps the two equal.
     */
    public int id = 0;
    /**
     * Number of pushes that sets this entry's place in the rank.
     */
    public int count = 0;
    public String url = "";
    /**
     * Stays null when no style details were set, so check getStyle() for null before reading it.
     */
    public Style style;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /** Sale and tag details of the ranked dial style, copied from the server item. */
    public static class Style {
        public int id = 0;
        public String name;
        public String pic;
        public int keysType = 0;
        /**
         * price and salePrice are stored side by side; this class never picks between them.
         */
        public int price = 0;
        public int salePrice = 0;
        /**
         * The sale window is kept as two longs next to saleStatus. Nothing here compares them with
         * the clock, so the code that reads them decides whether a sale is running.
         */
        public long saleStart = 0;
        public long saleEnd = 0;
        public int saleStatus = 0;
        /**
         * The tag window works the same way as the sale window: stored only, never checked here.
         */
        public long tagStart = 0;
        public long tagEnd = 0;
        public int tagStatus = 0;
        public int tagType = 0;
        /**
         * Unlike the other tag fields, tagValue is a String, and it starts null.
         */
        public String tagValue;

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
}
