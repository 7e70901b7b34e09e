/*
 * Parses the reply's data into one ShopData that holds a base URL and the category and tag lists.
 * getData2 parses again on every call and returns null when the JSON is malformed.
 */
package com.dorlebex.http.utils.ble.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import entity.ResponseResult;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of watchface/getMain5: the catalogue of the band.
 */
public class MainWatchFace extends ResponseResult implements Serializable {
    public ShopData getData2() {
        try {
            // Gson fills ShopData by field name, so baseUrl, classifies and tagBriefs must match
            // the JSON keys; a key absent from the reply leaves its field null.
            return new Gson().fromJson(parseStringByData(data), ShopData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ShopList also uses this class as its data field, so changing these fields changes both
     * payloads.
     */
    public static class ShopData implements Serializable {
        String baseUrl;
        List<DialCategory> classifies;
        List<DialTag> tagBriefs;

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public List<DialCategory> getClassifies() {
            return classifies;
        }

        public void setClassifies(List<DialCategory> classifies) {
            this.classifies = classifies;
        }

        public List<DialTag> getTagBriefs() {
            return tagBriefs;
        }

        public void setTagBriefs(List<DialTag> tagBriefs) {
            this.tagBriefs = tagBriefs;
        }

    }
}
