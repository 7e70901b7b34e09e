/*
 * Turns the reply's data into a list of PayExchangeRequest entries only when getData2 is called,
 * and each call parses again with a fresh Gson.
 */
package com.dorlebex.http.utils.ble.entity;

import com.dorlebex.http.utils.pay.entity.PayExchangeRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import entity.ResponseResult;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of pay/getList: the items the user owns.
 */
public class GetPayDataMessage extends ResponseResult implements Serializable {
    public List<PayExchangeRequest> getData2() {
        try {
            // The anonymous TypeToken keeps the element type, so Gson builds PayExchangeRequest
            // objects; a syntax error yields null, not an empty list.
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<PayExchangeRequest>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

}
