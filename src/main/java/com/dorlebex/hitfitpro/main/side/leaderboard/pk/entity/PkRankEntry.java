/*
 * Holds one row of the PK ranking list (id, nickname, title, avatar and remark). It is
 * Serializable so that a PkBattleRecord holding a list of these rows can be serialized as a whole.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity;

import java.io.Serializable;

public class PkRankEntry implements Serializable {
    /**
     * Has a setter but no getter, so it is read through the public field.
     */
    public String remark;
    public String id; // 用户id
    public String nickname; // 用户昵称
    public String title; // 称号
    public String avatar; // 头像地址


    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
