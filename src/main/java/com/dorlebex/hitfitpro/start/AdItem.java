/*
 * Carries the values of one banner page. The constructor sets everything except skip, which stays
 * 0 until setSkip is called; for example, the second of three pages has index 2 and count 3.
 * Fields are public and the getters read the same values, so a direct write is visible through
 * both.
 */
package com.dorlebex.hitfitpro.start;

/**
 * One page of the start-up ad banner. index is 1-based within count pages; skip is the countdown
 * in seconds before the page may be left.
 */
public class AdItem {
    public int type;
    public int count;
    public int index;
    public String media;
    public String url;
    public int skip;

    public AdItem(int type, int count, int index, String media, String url) {
        this.type = type;
        this.count = count;
        this.index = index;
        this.media = media;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public String getMedia() {
        return media;
    }

    public String getUrl() {
        return url;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }
}
