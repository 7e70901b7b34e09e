/*
 * Parses the reply's data into a list of AIDialInfoItem, building it again with a new Gson on each
 * getData2 call.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import entity.ResponseResult;
import java.io.Serializable;
import java.util.List;

public class AIDialInfo extends ResponseResult implements Serializable {
    public List<AIDialInfoItem> getData2() {
        try {
            // On a JSON syntax error the stack trace is printed and null is returned.
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<AIDialInfoItem>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
