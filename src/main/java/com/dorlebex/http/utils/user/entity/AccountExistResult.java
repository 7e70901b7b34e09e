/*
 * Reads the reply's data as one JSON boolean and returns false when it is false, missing or
 * malformed.
 */
package com.dorlebex.http.utils.user.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;

public class AccountExistResult extends ResponseResult implements Serializable {
    public boolean isData() {
        try {
            Boolean b = new Gson().fromJson(parseStringByData(data), Boolean.class);
            // The null check keeps the unboxing of a null Boolean from throwing.
            return b != null && b;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

}
