/*
 * Parses the reply's data into a list of UserData on each getData2 call, and returns null when the
 * JSON is malformed.
 */
package com.dorlebex.http.utils.user.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import entity.ResponseResult;
import java.io.Serializable;
import java.util.List;

public class FamilyList extends ResponseResult implements Serializable {
    public List<UserData> getData2() {
        try {
            // The TypeToken supplies the element type, so Gson builds UserData objects.
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<UserData>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
