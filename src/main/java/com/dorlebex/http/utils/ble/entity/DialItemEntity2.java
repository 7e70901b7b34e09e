/*
 * One variant of a detailed face, as decoded from the items list of DialStyleData.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class DialItemEntity2 implements Serializable {
    int id;
    int styleId;
    String pic;
    String bin;
    String binMd5;
    /**
     * count is a plain int and is 0 when absent.
     */
    int count;
    /** The item's colour as hex without '#' (the detail's colour list). */
    String colour;

    /**
     * colour has a getter but no setter, so only reflection such as Gson fills it.
     */
    public String getColour() {
        return colour;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getBinMd5() {
        return binMd5;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
