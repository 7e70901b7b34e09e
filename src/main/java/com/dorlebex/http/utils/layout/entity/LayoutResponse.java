/*
 * Parses the string that parseStringByData makes from the inherited data into the LayoutData tree
 * with Gson; malformed JSON prints its stack trace and returns null rather than throwing.
 */
package com.dorlebex.http.utils.layout.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import entity.ResponseResult;

import java.io.Serializable;

public class LayoutResponse extends ResponseResult implements Serializable {
    public LayoutData getData2() {
        try {
            return new Gson().fromJson( parseStringByData(data),LayoutData.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }
}
