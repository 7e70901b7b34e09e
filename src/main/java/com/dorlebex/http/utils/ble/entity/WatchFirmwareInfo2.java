/*
 * Turns the reply's data into a list of FirmwareItem through Gson, parsing again on every getData2
 * call.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import entity.ResponseResult;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of common/firmware3.
 */
public class WatchFirmwareInfo2 extends ResponseResult implements Serializable {
    public List<FirmwareItem> getData2() {
        try {
            // Only JsonSyntaxException is caught: the stack trace is printed and null is returned,
            // so test for null before iterating.
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<FirmwareItem>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
