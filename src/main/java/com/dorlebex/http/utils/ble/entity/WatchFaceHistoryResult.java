/*
 * Parses the reply's data into a HistoryData that holds a single id; getData2 parses again on each
 * call and returns null on malformed JSON.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;

public class WatchFaceHistoryResult extends ResponseResult implements Serializable {
    public HistoryData getData2() {
        try {
            // When the JSON object has no id key, the result still exists and its id is 0.
            return new Gson().fromJson(parseStringByData(data), HistoryData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class HistoryData implements Serializable {
        int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

    }
}
