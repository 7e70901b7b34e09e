/*
 * Carries the fields of one feedback submission, which LogHttpUtils.sendFeedback2 sends as its
 * payload. It can be built in one call with the full constructor, or empty and then filled through
 * the setters. It implements Serializable so an instance can be passed along whole.
 */
package com.dorlebex.http.utils.log.entity;

import java.io.Serializable;

public class FeedbackRequest implements Serializable{
    int appId;
    String bluetooth;
    String contact;
    String country;
    String description;
    int deviceId;
    String firmVer;
    String log;
    String name;
    String pic;
    String uiVer;
    String userId;

    /**
     * Arguments are positional and follow the field order. Because ten of them are Strings,
     * swapping two still compiles, so check the order at each call site.
     */
    public FeedbackRequest(int appId, String bluetooth, String contact, String country,
                           String description, int deviceId, String firmVer, String log,
                           String name, String pic, String uiVer, String userId) {
        this.appId = appId;
        this.bluetooth = bluetooth;
        this.contact = contact;
        this.country = country;
        this.description = description;
        this.deviceId = deviceId;
        this.firmVer = firmVer;
        this.log = log;
        this.name = name;
        this.pic = pic;
        this.uiVer = uiVer;
        this.userId = userId;
    }

    /**
     * Leaves appId and deviceId at 0 and every String at null until the setters are called.
     */
    public FeedbackRequest() {

    }

    public int getAppId() {
        return appId;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public String getContact() {
        return contact;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getFirmVer() {
        return firmVer;
    }

    public String getLog() {
        return log;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUiVer() {
        return uiVer;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The setters only assign the value, so null and out-of-range numbers are stored as given.
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setFirmVer(String firmVer) {
        this.firmVer = firmVer;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUiVer(String uiVer) {
        this.uiVer = uiVer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
