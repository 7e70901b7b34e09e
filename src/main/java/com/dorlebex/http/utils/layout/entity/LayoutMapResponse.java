/*
 * Exposes the response data as an untyped Map, where LayoutResponse builds the typed LayoutData
 * tree from the same kind of data.
 */
package com.dorlebex.http.utils.layout.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import entity.ResponseResult;

import java.io.Serializable;
import java.util.Map;

public class LayoutMapResponse extends ResponseResult implements Serializable{
    /**
     * getData2 never fills this field; it holds only what a caller stores through setDataParse.
     */
    Map dataParse;

    public Map getData2() {
        try {
            // Gson parses into a raw Map, so each number comes back as a Double: an id of 3 reads
            // as 3.0.
            return new Gson().fromJson( parseStringByData(data),Map.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }


    public Map getDataParse() {
        return dataParse;
    }

    public void setDataParse(Map dataParse) {
        this.dataParse = dataParse;
    }
}
