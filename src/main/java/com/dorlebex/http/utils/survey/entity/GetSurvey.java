/*
 * Reads the survey reply by decoding the inherited data, after parseStringByData, into a list of
 * SurveyItem records with Gson.
 */
package com.dorlebex.http.utils.survey.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import entity.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class GetSurvey extends ResponseResult implements Serializable {
    /**
     * Each call builds a new list. Malformed JSON is printed and returns null, so callers must
     * check for null before iterating.
     */
    public List<SurveyItem> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<SurveyItem>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other entry classes here, this one is static with a no-argument constructor, so
     * it can be created without an outer GetSurvey instance.
     */
    public static class SurveyItem implements Serializable {
        int delStatus;
        /**
         * Held as a long, unlike the int fields, so large values from the JSON fit.
         */
        long endTime;
        int id;
        int questionId;
        int status;
        /**
         * An int here, while FeedbackRequest keeps userId as a String, so the same user's id needs
         * converting between the two.
         */
        int userId;

        public SurveyItem() {
        }

        public int getDelStatus() {
            return delStatus;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public int getQuestionId() {
            return questionId;
        }

        public int getStatus() {
            return status;
        }

        public int getUserId() {
            return userId;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
