/*
 * Parses the reply's data into a DiyBinData that holds a download URL and its MD5 string. getData2
 * parses again on each call and returns null on malformed JSON.
 */
package com.dorlebex.http.utils.dial.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;

public class DiyBin extends ResponseResult implements Serializable {
    public DiyBinData getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), DiyBinData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class DiyBinData implements Serializable {
        String url;
        /**
         * The md5 is only stored; nothing in this class computes or compares it.
         */
        String md5;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

    }
}
