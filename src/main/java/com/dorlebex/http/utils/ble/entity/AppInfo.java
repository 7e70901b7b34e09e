/*
 * Decodes the inherited data of the app/getInfo reply into a BleConfigData.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;

/**
 * Reply of app/getInfo: the band whitelist and app settings.
 */
public class AppInfo extends ResponseResult implements Serializable {
    public BleConfigData getData2() {
        try {
            // A JSON syntax error is printed and returns null.
            return new Gson().fromJson(parseStringByData(data), BleConfigData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
