/*
 * Parses the reply's data into an Item that carries a single config string. getItem parses again
 * on each call and returns null on malformed JSON.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;

/**
 * Reply of device/batteryStrategy.
 */
public class BatteryStrategy extends ResponseResult implements Serializable {
    public Item getItem() {
        try {
            return new Gson().fromJson(parseStringByData(data), Item.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class Item implements Serializable {
        /**
         * config is kept as an unparsed string, and this class reads nothing inside it.
         */
        String config;

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

    }
}
