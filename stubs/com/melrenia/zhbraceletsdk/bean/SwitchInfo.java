// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.SwitchInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class SwitchInfo {
    private boolean call;
    private boolean sms;
    private boolean app;
    private boolean wristLight;
    private boolean lostRemind;

    public boolean isCall() {
        return call;
    }

    public boolean getCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public boolean isSms() {
        return sms;
    }

    public boolean getSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isApp() {
        return app;
    }

    public boolean getApp() {
        return app;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public boolean isWristLight() {
        return wristLight;
    }

    public boolean getWristLight() {
        return wristLight;
    }

    public void setWristLight(boolean wristLight) {
        this.wristLight = wristLight;
    }

    public boolean isLostRemind() {
        return lostRemind;
    }

    public boolean getLostRemind() {
        return lostRemind;
    }

    public void setLostRemind(boolean lostRemind) {
        this.lostRemind = lostRemind;
    }

}
