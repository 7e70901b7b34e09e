/*
 * Reads the sleep reply by decoding the inherited data, after parseStringByData, into a single
 * SleepInfo2 object with Gson.
 */
package com.dorlebex.http.utils.sleep.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import entity.ResponseResult;

import java.io.Serializable;

public class SleepResponse extends ResponseResult implements Serializable {
    /**
     * Malformed JSON is printed and returns null. Fields missing from valid JSON stay 0.
     */
    public SleepInfo2 getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), SleepInfo2.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holds two integer totals, deepSleep and wakeUp, taken as decoded, with no unit conversion.
     */
    public class SleepInfo2 implements Serializable {
        int deepSleep;
        int wakeUp;

        public int getDeepSleep() {
            return deepSleep;
        }

        public int getWakeUp() {
            return wakeUp;
        }

        public void setDeepSleep(int deepSleep) {
            this.deepSleep = deepSleep;
        }

        public void setWakeUp(int wakeUp) {
            this.wakeUp = wakeUp;
        }
    }
}
