/*
 * Flat value object for one picker row: six public fields, each with a matching getter and setter
 * and no validation. Because it holds only primitives and strings, Gson and Java serialization can
 * carry it without custom adapters.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity;

import java.io.Serializable;

/**
 * One row of the PK data-type / game picker. Passed between screens as JSON (Gson), so it holds
 * plain fields only. type 0 shows the drawable resource, type 1 loads url.
 */
public class PkTypeItem implements Serializable {
    /**
     * The fields are public and also reached through the accessors below; both paths read and
     * write the same value, so a direct write is seen by the getters and by Gson alike.
     */
    public String name;
    public boolean select;
    public int dataType;
    public int type;
    public int drawable;
    public String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
