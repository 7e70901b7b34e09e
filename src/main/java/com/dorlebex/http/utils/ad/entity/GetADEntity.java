/*
 * Models the ad reply and the cached ad entry. getData2 decodes the inherited data into AdItem
 * objects, and AdConfig mirrors the same fields for storage. Gson fills every field by its exact
 * name, so each field name must match its JSON key.
 */
package com.dorlebex.http.utils.ad.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import entity.ResponseResult;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of common/getList: the house ads for a band. data is a list of AdItem.
 */
public class GetADEntity extends ResponseResult implements Serializable {
    /**
     * parseStringByData turns the inherited data into a JSON string, which a new Gson decodes as a
     * list. Malformed JSON is printed and yields null, so callers must handle null as well as an
     * empty list.
     */
    public List<AdItem> getData2() {
        try {
            return new Gson().fromJson(parseStringByData(data), new TypeToken<List<AdItem>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An int key absent from the JSON stays 0 here, and an absent list stays null.
     */
    public static class AdItem implements Serializable {
        int type;
        String media;
        String url;
        int skip;
        List<String> mediaList;
        List<String> urlList;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSkip() {
            return skip;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public List<String> getMediaList() {
            return mediaList;
        }

        public void setMediaList(List<String> mediaList) {
            this.mediaList = mediaList;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }

    }
    /**
     * An AdItem as stored in the ad_config preference.
     */
    public static class AdConfig implements Serializable {
        int type;
        String media;
        String url;
        int skip;
        List<String> mediaList;
        List<String> urlList;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSkip() {
            return skip;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public List<String> getMediaList() {
            return mediaList;
        }

        public void setMediaList(List<String> mediaList) {
            this.mediaList = mediaList;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }

    }
}
