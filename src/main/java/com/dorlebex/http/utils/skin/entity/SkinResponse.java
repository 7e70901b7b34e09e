/*
 * Reads the skin-configuration reply. getData2 decodes data into a SkinBundle, which holds one
 * base URL and a list of SkinCfg entries, and then joins the base URL to each entry's zip URL so
 * the caller gets complete download addresses. parseData is a separate holder that only its setter
 * fills.
 */
package com.dorlebex.http.utils.skin.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import entity.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class SkinResponse extends ResponseResult implements Serializable {
    List<SkinCfg> parseData;
    public SkinResponse() {

    }

    /**
     * Each call decodes fresh JSON, so the base URL is never added twice across calls. For
     * example, a baseUrl of "base/" and a zipUrl of "a.zip" give "base/a.zip".
     */
    public List<SkinCfg> getData2() {
        try {
            SkinBundle skinBundle = new Gson().fromJson(parseStringByData(data), SkinBundle.class);
            if (skinBundle != null) {
                String baseUrl = skinBundle.getBaseUrl();
                List<SkinCfg> skinCfgs = skinBundle.getCfgs();
                // Prefix each config's zip URL with the shared base URL
                for (int i = 0; i < skinCfgs.size(); i++) {
                    // The entry is taken out and put back at the same index, so the list keeps its
                    // size and order and the loop visits each index once.
                    SkinCfg skinCfg = skinCfgs.remove(i);
                    skinCfg.setZipUrl(baseUrl + skinCfg.getZipUrl());
                    skinCfgs.add(i, skinCfg);
                }
                // This is the same list object the bundle holds, now with its entries changed in
                // place.
                return skinCfgs;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Reached when the JSON decodes to null or is malformed.
        return null;
    }

    public List<SkinCfg> getParseData() {
        return parseData;
    }

    public void setParseData(List<SkinCfg> parseData) {
        this.parseData = parseData;
    }

    /**
     * Matches the top-level JSON object: a shared base URL and the list of configs.
     */
    public class SkinBundle implements Serializable {
        String baseUrl;
        List<SkinCfg> cfgs;

        public String getBaseUrl() {
            return baseUrl;
        }

        public List<SkinCfg> getCfgs() {
            return cfgs;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setCfgs(List<SkinCfg> cfgs) {
            this.cfgs = cfgs;
        }
    }

    public class SkinCfg implements Serializable {
        int bluetoothId;
        int delStatus;
        int deviceId;
        int id;
        String name;
        String zipMd5;
        /**
         * This is relative as decoded, and becomes a full address only after getData2 prefixes it.
         */
        String zipUrl;

        public int getBluetoothId() {
            return bluetoothId;
        }

        public int getDelStatus() {
            return delStatus;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getZipMd5() {
            return zipMd5;
        }

        public String getZipUrl() {
            return zipUrl;
        }

        public void setBluetoothId(int bluetoothId) {
            this.bluetoothId = bluetoothId;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setZipMd5(String zipMd5) {
            this.zipMd5 = zipMd5;
        }

        public void setZipUrl(String zipUrl) {
            this.zipUrl = zipUrl;
        }
    }
}
