/*
 * Parses the reply's data into a list of LogoConfig, each naming a logo with an id, a start and
 * end time and a defaultUse flag. getDateItemList parses again with a fresh Gson on every call and
 * returns null on malformed JSON.
 */
package com.dorlebex.http.utils.skin.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import entity.ResponseResult;
import java.io.Serializable;
import java.util.List;

public class SkinLogoConfig extends ResponseResult implements Serializable {
    public List<LogoConfig> getDateItemList() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<LogoConfig>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class LogoConfig implements Serializable {
        int id;
        String name;
        /**
         * start and end are longs, with no check that start comes first, and nothing here picks
         * the active logo from them.
         */
        long start;
        long end;
        /**
         * defaultUse is an int, not a boolean, so any value the JSON sends is kept as it is.
         */
        int defaultUse;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public int getDefaultUse() {
            return defaultUse;
        }

        public void setDefaultUse(int defaultUse) {
            this.defaultUse = defaultUse;
        }

    }
}
