/*
 * Parses the reply's data into a list of DialItemEntity2 on each call of getData2, and returns
 * null when the JSON is malformed.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import entity.ResponseResult;
import java.io.Serializable;
import java.util.List;

public class WatchFaceNewMessage extends ResponseResult implements Serializable {
    public List<DialItemEntity2> getData2() {
        try {
            // The TypeToken keeps the element type that erasure would otherwise drop.
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<DialItemEntity2>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
