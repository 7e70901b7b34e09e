/*
 * Reads the log-configuration reply. The raw data inherited from ResponseResult is turned into a
 * string by parseStringByData and then decoded by Gson, either as a list of LogConfigItem entries
 * or as a plain boolean.
 */
package com.dorlebex.http.utils.log.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import entity.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class GetLogConfig extends ResponseResult implements Serializable {
    /**
     * Nothing in this class fills this field except setParseData, and getData2 does not store its
     * result here.
     */
    List<LogConfigItem> parseData;

    /**
     * Each call decodes data again into a new list. Malformed JSON is printed and returns null, so
     * callers must check for null.
     */
    public List<LogConfigItem> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<LogConfigItem>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<LogConfigItem> getParseData() {
        return parseData;
    }

    /**
     * Reads the same data as a JSON boolean. It returns true only for a decoded true; false, a
     * null result, or malformed JSON all give false.
     */
    public boolean isData() {
        try {
            return Boolean.TRUE.equals(new Gson().fromJson(parseStringByData(data), Boolean.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setParseData(List<LogConfigItem> parseData) {
        this.parseData = parseData;
    }

    /**
     * One configuration entry, holding an id, a key and an integer level as decoded from the list.
     */
    public class LogConfigItem implements Serializable {
        int id;
        String key;
        int level;

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public int getLevel() {
            return level;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
