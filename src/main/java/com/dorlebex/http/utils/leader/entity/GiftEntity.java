/*
 * Parses the inherited response data as a JSON array into a list of GiftItem. Each item carries
 * counts, ids, a name, a picture string, a probability, status and type codes, and two timestamps.
 * Gson fills each field from the JSON key of the same name, so a missing key leaves an int or long
 * at zero and a string at null. The list is rebuilt on every getData2 call and nothing is cached.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import entity.ResponseResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class GiftEntity extends ResponseResult implements Serializable {

    public List<GiftItem> getData2() {
        try {
            Type listType = new TypeToken<List<GiftItem>>(){}.getType();
            // The TypeToken keeps the element type through erasure. Malformed JSON is caught,
            // printed and turned into null, and a JSON null or an empty string also gives null.
            return new Gson().fromJson( parseStringByData(data),listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }

    public static class GiftItem implements Serializable{
        int id;
        int nums;
        int boxId;
        String keysName;
        String picUrl;
        /**
         * Held as an int exactly as parsed; nothing here scales the value or checks its range.
         */
        int probability;
        int delStatus;
        int type;
        /**
         * Both times are longs, so values beyond the int range still fit; the unit is whatever the
         * JSON carries.
         */
        long createTime;
        long updateTime;

        public int getBoxId() {
            return boxId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getDelStatus() {
            return delStatus;
        }

        public int getId() {
            return id;
        }

        public String getKeysName() {
            return keysName;
        }

        public int getNums() {
            return nums;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getProbability() {
            return probability;
        }

        public int getType() {
            return type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setBoxId(int boxId) {
            this.boxId = boxId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKeysName(String keysName) {
            this.keysName = keysName;
        }

        public void setNums(int nums) {
            this.nums = nums;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setProbability(int probability) {
            this.probability = probability;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
