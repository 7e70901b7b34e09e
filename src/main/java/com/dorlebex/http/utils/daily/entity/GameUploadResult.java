/*
 * Parses the reply's data into an Item holding a long id, which matches the long id of
 * GameUploadRequest; getData2 parses again on every call.
 */
package com.dorlebex.http.utils.daily.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;

public class GameUploadResult extends ResponseResult implements Serializable {
    public Item getData2() {
        try {
            // Malformed JSON prints a stack trace and yields null.
            return new Gson().fromJson(parseStringByData(data), Item.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class Item implements Serializable {
        long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

    }
}
