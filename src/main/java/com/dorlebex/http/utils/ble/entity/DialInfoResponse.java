/*
 * Decodes the inherited data of watchface/getItem2 into a DialStyleData.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;

/**
 * Reply of watchface/getItem2.
 */
public class DialInfoResponse extends ResponseResult implements Serializable {
    public DialStyleData getData2() {
        try {
            // A JSON syntax error is printed and returns null.
            return new Gson().fromJson(parseStringByData(data), DialStyleData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
