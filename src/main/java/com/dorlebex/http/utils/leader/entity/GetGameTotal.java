/*
 * Parses the inherited response data as a JSON array into a list of GameTotalItem. Each item
 * describes one game: its ids, text fields, a download figure and a list of SkinEntity entries.
 * getData2 builds the list anew with Gson on every call and keeps nothing, so a caller that needs
 * the list again must hold on to the returned value.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import entity.ResponseResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class GetGameTotal extends ResponseResult implements Serializable {

    public List<GameTotalItem> getData2() {
        try {
            Type listType = new TypeToken<List<GameTotalItem>>(){}.getType();
            // A TypeToken subclass passes List<GameTotalItem> to Gson; with List.class alone the
            // elements would come back as maps. Malformed JSON prints its stack trace and returns
            // null.
            return new Gson().fromJson( parseStringByData(data),listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }

    }

    public static class GameTotalItem implements Serializable{
        int id;
        int gameId;
        String gameName;
        String description;
        String picUrl;
        int downloadData;
        /**
         * The nested SkinEntity objects are parsed in the same pass, so one getData2 call yields
         * the whole tree of games and skins.
         */
        List<SkinEntity> gameSkins;

        public String getDescription() {
            return description;
        }

        public int getDownloadData() {
            return downloadData;
        }

        public int getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public List<SkinEntity> getGameSkins() {
            return gameSkins;
        }

        public int getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }


        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownloadData(int downloadData) {
            this.downloadData = downloadData;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setGameSkins(List<SkinEntity> gameSkins) {
            this.gameSkins = gameSkins;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }


    }
}
