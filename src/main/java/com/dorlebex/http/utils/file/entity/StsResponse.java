/*
 * Parses the string that parseStringByData makes from the inherited data into StsCredentials with
 * Gson; malformed JSON prints its stack trace and returns null instead of throwing.
 */
package com.dorlebex.http.utils.file.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import entity.ResponseResult;

import java.io.Serializable;

public class StsResponse extends ResponseResult implements Serializable {
    public StsCredentials getData2() {
        try {
            return new Gson().fromJson( parseStringByData(data),StsCredentials.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }
}
