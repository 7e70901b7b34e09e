/*
 * Row data for a ranked game entry, kept in public fields with read-only accessors. The four
 * constructors all set rank, score, title, subtitle and count. They differ only in which of
 * locked, iconUrl and level they also set. Any of those left out keeps its default of false, null
 * or 0.
 */
package com.dorlebex.hitfitpro.game.entity;

public class GameItem {


    public int rank;
    /**
     * score has no getter and is read only through the public field.
     */
    public int score;
    public String title;
    public String subtitle;
    public int count;
    public int level;
    public boolean locked;
    public String iconUrl;

    public GameItem(int rank, int score, String title, String subtitle, int count) {
        this.rank = rank;
        this.score = score;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public int getRank() {
        return rank;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Sets iconUrl and level but leaves locked false.
     */
    public GameItem(int rank, int score, String title, String subtitle, int count, String iconUrl, int level) {
        this.rank = rank;
        this.score = score;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.iconUrl = iconUrl;
        this.level = level;
    }

    /**
     * Leaves iconUrl null and level 0.
     */
    public GameItem(int rank, int score, String title, String subtitle, int count, boolean locked) {
        this.rank = rank;
        this.score = score;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.locked = locked;
    }

    /**
     * The only constructor that sets all eight fields.
     */
    public GameItem(int rank, int score, String title, String subtitle, int count, boolean locked, String iconUrl, int level) {
        this.rank = rank;
        this.score = score;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.locked = locked;
        this.iconUrl = iconUrl;
        this.level = level;
    }
}
