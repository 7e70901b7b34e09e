/*
 * Holds one member's PK state: online flag, avatar URL, timestamp, latest score and current rank.
 * The fields are public, so callers can read avatarUrl and timestamp directly even though only
 * setters exist for them. Unlike the other PK entities, it is not Serializable.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity;

public class PkMemberInfo {
    public boolean online; // 能否上线
    public String avatarUrl; // 头像
    public long timestamp; // 时间戳
    public int score; // 用户最新的分值
    public int rank; // 用户当前排名

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
