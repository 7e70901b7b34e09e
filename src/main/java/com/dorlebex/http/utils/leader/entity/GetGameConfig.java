/*
 * Reads the inherited response data in two ways, as a list of GameConfigItem or as a single
 * boolean. getData2 and isData each parse the data again on every call. parseData is filled only
 * through setParseData.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import entity.ResponseResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class GetGameConfig extends ResponseResult implements Serializable {
        List<GameConfigItem> parseData;


    public List<GameConfigItem> getData2() {
        try {
            // The TypeToken keeps the element type that List.class would lose to erasure.
            // Malformed JSON prints its stack trace and returns null.
            Type listType = new TypeToken<List<GameConfigItem>>(){}.getType();
            return new Gson().fromJson( parseStringByData(data),listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }

    public List<GameConfigItem> getParseData() {
        return parseData;
    }

    public boolean isData() {
        try {
            // Data of true gives true and false gives false. A JSON null parses to null, which
            // Boolean.TRUE.equals turns into false, so no unboxing NullPointerException can occur.
            // Malformed JSON is caught and also gives false.
            return Boolean.TRUE.equals(new Gson().fromJson( parseStringByData(data),Boolean.class));
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return false;
        }
    }

    public void setParseData(List<GameConfigItem> parseData) {
        this.parseData = parseData;
    }

    /**
     * An inner class, not a static one, so code that creates an item directly needs an enclosing
     * GetGameConfig instance.
     */
    public class GameConfigItem implements Serializable{
        int id;
        String logoUrl;
        String name;

        public int getId() {
            return id;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
