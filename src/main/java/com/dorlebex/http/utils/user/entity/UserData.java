/*
 * Serializable user profile that UserResponse.getData2 fills from the reply through Gson, which
 * matches JSON keys to these field names, so renaming a field changes which key it reads. It holds
 * account details, body values, unit settings and a list of DayData. Every accessor is a plain get
 * or set without checks, so a key missing from the JSON leaves its field at 0, or null for strings
 * and the list.
 */
package com.dorlebex.http.utils.user.entity;

import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable {
    int id;
    String account;
    String password;
    String lastName;
    String headUrl;
    String gender;
    long birth;
    /**
     * Height and weight are text, not numbers, so callers must parse them and handle null or
     * non-numeric values.
     */
    String height;
    String weight;
    /**
     * metric and tempUnit are stored as given; nothing in this class limits them to known values.
     */
    int metric;
    int tempUnit;
    int progress;
    int verify;
    String relation;
    /**
     * The getter and setter hand over the same list reference without copying, so edits by a
     * caller change this profile.
     */
    List<DayData> dayDataList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getMetric() {
        return metric;
    }

    public void setMetric(int metric) {
        this.metric = metric;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public List<DayData> getDayDataList() {
        return dayDataList;
    }

    public void setDayDataList(List<DayData> dayDataList) {
        this.dayDataList = dayDataList;
    }

}
