/*
 * Serializable bean for one skin theme, holding an image string, a name, an index, a sort value,
 * custom and auto flags, and a custom id. Its constructors form a ladder where each takes one more
 * field than the one before. Any field a constructor does not take keeps its Java default of 0,
 * false or null until a setter changes it.
 */
package com.dorlebex.hitfitpro.main.skin.entity;

import java.io.Serializable;

/**
 * 皮肤主题
 */

public class SkinTheme implements Serializable {
    int customId;
    String img;
    String name;
    int index;
    int sort;
    boolean isCustom;
    /**
     * No constructor takes this flag, so every constructed theme starts with it false and only
     * setAuto changes it.
     */
    boolean isAuto;

    public SkinTheme() {
    }

    /**
     * Leaves index, sort and customId at 0 and isCustom false.
     */
    public SkinTheme(String img, String name) {
        this.img = img;
        this.name = name;
    }

    public SkinTheme(String img, String name, int index) {
        this.img = img;
        this.name = name;
        this.index = index;
    }

    public SkinTheme(String img, String name, int index, int sort) {
        this.img = img;
        this.name = name;
        this.index = index;
        this.sort = sort;
    }

    public SkinTheme(String img, String name, int index, int sort, boolean isCustom) {
        this.img = img;
        this.name = name;
        this.index = index;
        this.sort = sort;
        this.isCustom = isCustom;
    }

    /**
     * This is the only constructor that sets customId; themes built by the other constructors
     * report 0 from getCustomId.
     */
    public SkinTheme(String img, String name, int index, int sort, boolean isCustom, int customId) {
        this.img = img;
        this.name = name;
        this.index = index;
        this.sort = sort;
        this.isCustom = isCustom;
        this.customId = customId;
    }

    public int getCustomId() {
        return customId;
    }

    public String getImg() {
        return img;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
