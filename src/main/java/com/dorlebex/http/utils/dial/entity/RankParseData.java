/*
 * Holds two ranked lists, vip and free, plus a base URL, as WatchFaceRankList.getData2 parses
 * them; each Item pairs a num with a StyleBrief.
 */
package com.dorlebex.http.utils.dial.entity;

import com.dorlebex.http.utils.ble.entity.StyleBrief;
import java.io.Serializable;
import java.util.List;

public class RankParseData implements Serializable {
    /**
     * baseUrl is kept apart from each style's pic, and this class does not join them.
     */
    String baseUrl;
    List<Item> vip;
    List<Item> free;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public List<Item> getVip() {
        return vip;
    }

    public void setVip(List<Item> vip) {
        this.vip = vip;
    }

    public List<Item> getFree() {
        return free;
    }

    public void setFree(List<Item> free) {
        this.free = free;
    }

    public static class Item implements Serializable {
        /**
         * The lists keep the order of the JSON, and num is stored as given, not taken from the
         * list position.
         */
        int num;
        StyleBrief style;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public StyleBrief getStyle() {
            return style;
        }

        public void setStyle(StyleBrief style) {
            this.style = style;
        }

    }
}
