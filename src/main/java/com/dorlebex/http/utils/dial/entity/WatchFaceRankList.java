/*
 * Parses the reply's data into a RankParseData of vip and free rankings.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;

public class WatchFaceRankList extends ResponseResult implements Serializable {
    RankParseData parseData;

    public RankParseData getParseData() {
        return parseData;
    }

    public void setParseData(RankParseData parseData) {
        this.parseData = parseData;
    }

    /**
     * Each call returns a fresh parse and never writes to parseData, which changes only through
     * setParseData here; malformed JSON yields null.
     */
    public RankParseData getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), RankParseData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
