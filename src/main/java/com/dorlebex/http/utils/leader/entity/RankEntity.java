/*
 * Reads the inherited response data either as a list of RankDataItem or as a boolean, parsing
 * again with Gson on every call. The time field is separate and is set here only through setTime.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import entity.ResponseResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class RankEntity extends ResponseResult implements Serializable {
    long time;



    public List<RankDataItem> getData2() {
        try {
            // The TypeToken keeps the element type that erasure would drop. Malformed JSON returns
            // null.
            Type listType = new TypeToken<List<RankDataItem>>(){}.getType();
            return new Gson().fromJson( parseStringByData(data),listType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }

    public long getTime() {
        return time;
    }

    public boolean isData() {
        try {
            // A JSON null equals no Boolean, so it yields false rather than an unboxing error;
            // malformed JSON is caught and also yields false.
            return Boolean.TRUE.equals(new Gson().fromJson( parseStringByData(data),Boolean.class));
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return false;
        }
    }



    public void setTime(long time) {
        this.time = time;
    }
}
