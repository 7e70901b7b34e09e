/*
 * Reply whose getData2 turns the inherited data, after parseStringByData, into a UserData with
 * Gson; malformed JSON prints its stack trace and yields null.
 */
package com.dorlebex.http.utils.user.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;

public class UserResponse extends ResponseResult implements Serializable {
    public UserData getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), UserData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
