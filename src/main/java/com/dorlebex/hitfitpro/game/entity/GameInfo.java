/*
 * Serializable description of one game: name, text, links, counters, a type, an id, a flag value
 * and its skins. It is filled through setters or the three-argument constructor, and
 * FlagSelectDialog reads getFlag from these objects to pick a flag.
 */
package com.dorlebex.hitfitpro.game.entity;

import com.dorlebex.http.utils.leader.entity.SkinEntity;

import java.io.Serializable;
import java.util.List;

public class GameInfo implements Serializable {
    int flag;
    String gameName;
    String description;
    String url;
    String picUrl;
    int downloadData;
    int type;
    int id;
    boolean hasWatch;
    /**
     * Serializing a GameInfo also writes this list, so the list and each SkinEntity in it must be
     * serializable or writeObject throws NotSerializableException.
     */
    List<SkinEntity> gameSkins;

    /**
     * Sets only url, type and flag; every other field stays null, 0 or false until its setter
     * runs.
     */
    public GameInfo(String url, int type, int flag) {
        this.url = url;
        this.type = type;
        this.flag = flag;
    }

    public String getDescription() {
        return description;
    }

    public int getDownloadData() {
        return downloadData;
    }

    public int getFlag() {
        return flag;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<SkinEntity> getGameSkins() {
        return gameSkins;
    }

    public int getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasWatch() {
        return hasWatch;
    }

    public GameInfo() {
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadData(int downloadData) {
        this.downloadData = downloadData;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameSkins(List<SkinEntity> gameSkins) {
        this.gameSkins = gameSkins;
    }

    public void setHasWatch(boolean hasWatch) {
        this.hasWatch = hasWatch;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
