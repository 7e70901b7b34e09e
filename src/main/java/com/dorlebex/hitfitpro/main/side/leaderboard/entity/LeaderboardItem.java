/*
 * Plain data holder for one leaderboard row, with a general group of fields (icon, name, count,
 * score, unit, selection state) and a second group for game leaderboard rows.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.entity;

public class LeaderboardItem {

    /**
     * Starts as an empty string, so getTip returns "" until a value is set.
     */
    public String tip = "";
    public String iconUrl;
    //是否选中
    public boolean selected;
    //数量
    public int count;
    //姓名
    public String name;
    //子标题
    public String subtitle;
    //单位
    public String unit;
    //分数
    public int score;

    public String getTip() {
        return tip;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getScore() {
        return score;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


    // Game leaderboard rows: owner account, position and comma-formatted score.
    public String account = "";
    /**
     * Stays 0 until set.
     */
    public int rank;
    /**
     * Held as text, so callers format the number before storing it.
     */
    public String value = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
