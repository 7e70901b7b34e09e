/*
 * One skin entry in the gameSkins list of GameTotalItem, holding ids, the binId, binMd5 and binUrl
 * values, a price and a picture string, all filled by Gson from JSON keys of the same names.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

public class SkinEntity implements Serializable {
    int binId;
    /**
     * Stored as received; nothing here computes or compares this value.
     */
    String binMd5;
    String binUrl;

    int gameId;
    int id;
    /**
     * A float, so a decimal price is held only approximately: 0.1f is exactly
     * 0.100000001490116..., and a sum of several prices can drift from the expected total.
     */
    float price;

    String skinPic;

    public int getBinId() {
        return binId;
    }

    public String getBinMd5() {
        return binMd5;
    }

    public String getBinUrl() {
        return binUrl;
    }


    public int getGameId() {
        return gameId;
    }

    public int getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public String getSkinPic() {
        return skinPic;
    }


    public void setBinId(int binId) {
        this.binId = binId;
    }

    public void setBinMd5(String binMd5) {
        this.binMd5 = binMd5;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }


    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSkinPic(String skinPic) {
        this.skinPic = skinPic;
    }
}
