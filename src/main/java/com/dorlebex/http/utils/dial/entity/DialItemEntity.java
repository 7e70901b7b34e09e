/*
 * Parses the reply's data into a list of the nested Item, each linking an entry id to a style id
 * with a picture and an update time. getData2 builds the list again with Gson on each call and
 * returns null on a syntax error.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import entity.ResponseResult;
import java.io.Serializable;
import java.util.List;

public class DialItemEntity extends ResponseResult implements Serializable {
    public List<Item> getData2() {
        try {
            // Item here resolves to the nested DialItemEntity.Item, not to the other Item classes
            // of this package.
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<Item>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class Item implements Serializable {
        int id;
        int styleId;
        String pic;
        /**
         * updateTime is a long, unlike the int ids, so large time values fit.
         */
        long updateTime;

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

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

    }
}
