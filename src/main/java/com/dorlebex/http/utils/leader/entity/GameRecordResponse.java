/*
 * Turns the inherited response data into one RecordDetail, which holds counts, scores and
 * timestamps along with lists of PkPlayer and PkRecordItem entries. getData2 parses the data again
 * on every call. parseData is a separate public slot that only setParseData or direct access
 * fills, so the two results can differ. Gson maps JSON keys onto RecordDetail fields by name; a
 * key missing from the JSON leaves a number at zero and a list at null.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import entity.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class GameRecordResponse extends ResponseResult implements Serializable {
    /**
     * Public and mutable, so any caller can overwrite it; getData2 neither reads nor writes this
     * field.
     */
    public RecordDetail parseData;

    public RecordDetail getData2() {
        try {
            // Each call creates a new Gson and parses again, so it returns a new object every
            // time. Only JsonSyntaxException is caught: for malformed JSON the stack trace is
            // printed and null is returned.
            return new Gson().fromJson( parseStringByData(data),RecordDetail.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }

    public RecordDetail getParseData() {
        return parseData;
    }

    public void setParseData(RecordDetail parseData) {
        this.parseData = parseData;
    }

    /**
     * Static nested, so Gson and callers can create it without an enclosing GameRecordResponse.
     */
    public static class RecordDetail implements Serializable {
        int id;
        int webId;
        /**
         * Kept as a string while the nearby totals are ints; nothing here parses it.
         */
        String totalKeys;
        /**
         * These two are longs, unlike the int counters, so values above 2,147,483,647 still fit.
         * The unit is whatever the JSON carries.
         */
        long createTime;
        long updateTime;
        int delStatus;
        int count;
        int score;
        int totalScore;
        int userId;
        int winNums;
        int boxNums;
        int likeNums;
        /**
         * The field names must match the JSON keys: renaming pkWebUser or pkRecords would make
         * Gson leave the list null.
         */
        List<PkPlayer> pkWebUser;
        List<PkRecordItem> pkRecords;
        /**
         * The elements are typed Object, so Gson turns each JSON object into a map and each number
         * into a Double; for example, 5 becomes 5.0.
         */
        List<Object> boxes;

        public int getBoxNums() {
            return boxNums;
        }

        public List<Object> getBoxes() {
            return boxes;
        }

        public int getCount() {
            return count;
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

        public int getLikeNums() {
            return likeNums;
        }

        public List<PkRecordItem> getPkRecords() {
            return pkRecords;
        }

        public List<PkPlayer> getPkWebUser() {
            return pkWebUser;
        }

        public int getScore() {
            return score;
        }

        public String getTotalKeys() {
            return totalKeys;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getUserId() {
            return userId;
        }

        public int getWebId() {
            return webId;
        }

        public int getWinNums() {
            return winNums;
        }

        public void setBoxNums(int boxNums) {
            this.boxNums = boxNums;
        }

        public void setBoxes(List<Object> boxes) {
            this.boxes = boxes;
        }

        public void setCount(int count) {
            this.count = count;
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

        public void setLikeNums(int likeNums) {
            this.likeNums = likeNums;
        }

        public void setPkRecords(List<PkRecordItem> pkRecords) {
            this.pkRecords = pkRecords;
        }

        public void setPkWebUser(List<PkPlayer> pkWebUser) {
            this.pkWebUser = pkWebUser;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setTotalKeys(String totalKeys) {
            this.totalKeys = totalKeys;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setWebId(int webId) {
            this.webId = webId;
        }

        public void setWinNums(int winNums) {
            this.winNums = winNums;
        }
    }
}
