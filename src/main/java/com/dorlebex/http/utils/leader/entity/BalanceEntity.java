/*
 * Parses the inherited response data as a JSON array of PkPlayer and returns the result as a list.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import entity.ResponseResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class BalanceEntity extends ResponseResult implements Serializable {

    public List<PkPlayer> getData2() {
        try {
            // The anonymous TypeToken subclass keeps the List<PkPlayer> element type, which
            // erasure would drop from List.class. Malformed JSON returns null.
            Type listType = new TypeToken<List<PkPlayer>>(){}.getType();
            return new Gson().fromJson( parseStringByData(data),listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }
}
