/*
 * Parses the inherited response data into one ItemData record, and ItemData can in turn parse its
 * own pkData string into a map of PkPlayer objects. Control runs in two stages: getData2 turns the
 * outer JSON into ItemData, then getMapByPKData turns the JSON text held in pkData into players.
 * Each stage creates a new Gson, parses again on every call and caches nothing.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import entity.ResponseResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PK1By1Entity extends ResponseResult implements Serializable{

    public ItemData getData2() {
        try {
            // Only JsonSyntaxException is caught here; malformed JSON prints its stack trace and
            // returns null.
            return new Gson().fromJson( parseStringByData(data),ItemData.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Static nested, so Gson can create it without an enclosing PK1By1Entity.
     */
    public static class ItemData implements Serializable{
        int id;
        int pkId;
        int pkType;
        int gameType;
        long startTime;
        int personNums;
        int robotLevel;
        int pkStatus;
        /**
         * Holds JSON text as a plain string; it is parsed only when getMapByPKData is called.
         */
        String pkData;
        int userId;
        int delStatus;

        public int getDelStatus() {
            return delStatus;
        }

        public int getGameType() {
            return gameType;
        }

        public int getId() {
            return id;
        }

        // Parses the pkData JSON object and copies each entry into a player keyed the same way.
        public Map<String, PkPlayer> getMapByPKData() {
            // This is the only path that returns null. Every later path returns a map, which may
            // be empty.
            if (pkData == null || pkData.equals("")){
                return null;
            }
            Map<String, PkPlayerInfo> itemMap = null;
            // The TypeToken keeps String keys and PkPlayerInfo values; with a raw Map, Gson would
            // build nested maps instead of PkPlayerInfo objects.
            Type optionMap = new TypeToken<HashMap<String,PkPlayerInfo>>(){}.getType();
            try {
                itemMap = new Gson().fromJson(pkData,optionMap);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during parsing, not only a syntax error, is printed and replaced
                // by an empty map, so the method returns an empty map rather than null.
                itemMap = new HashMap<>();
            }
            Map<String, PkPlayer> playerMap = new HashMap<>();
            // A pkData of the literal null parses to a null map, and this check turns that case
            // into an empty result too.
            if (itemMap != null && itemMap.size() > 0){
                Set<String> keys = itemMap.keySet();
                for (String key:keys){
                    PkPlayerInfo info = itemMap.get(key);
                    PkPlayer player = new PkPlayer();
                    // Five fields are copied one by one from PkPlayerInfo into a new PkPlayer. A
                    // field added to either type is not carried over unless it is also copied
                    // here.
                    player.setData((info.getData()));
                    player.setHeadUrl(info.getHeadUrl());
                    player.setName(info.getName());
                    player.setStartTime(info.getStartTime());
                    player.setUserId(info.getUserId());
                    // Keys are reused unchanged. For example, pkData of {"12":{"name":"A"}} yields
                    // a map with key "12" whose player has name A.
                    playerMap.put(key,player);
                }
            }
            return playerMap;
        }

        public int getPersonNums() {
            return personNums;
        }

        public String getPkData() {
            return pkData;
        }

        public int getPkId() {
            return pkId;
        }

        public int getPkStatus() {
            return pkStatus;
        }

        public int getPkType() {
            return pkType;
        }

        public int getRobotLevel() {
            return robotLevel;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPersonNums(int personNums) {
            this.personNums = personNums;
        }

        public void setPkData(String pkData) {
            this.pkData = pkData;
        }

        public void setPkId(int pkId) {
            this.pkId = pkId;
        }

        public void setPkStatus(int pkStatus) {
            this.pkStatus = pkStatus;
        }

        public void setPkType(int pkType) {
            this.pkType = pkType;
        }

        public void setRobotLevel(int robotLevel) {
            this.robotLevel = robotLevel;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
