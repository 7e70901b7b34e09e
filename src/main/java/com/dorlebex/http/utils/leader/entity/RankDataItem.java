/*
 * One leaderboard row filled by Gson: an int user id, an account, a last name, a head image URL, a
 * like count and a float value.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

public class RankDataItem implements Serializable {
    /**
     * An absent key leaves userId and likes at 0 and value at 0.0.
     */
    int userId;
    String account;
    String lastName;
    String headUrl;
    /**
     * This class neither sorts nor ranks rows, so their order comes from the list that holds them.
     */
    int likes;
    float value;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

}
