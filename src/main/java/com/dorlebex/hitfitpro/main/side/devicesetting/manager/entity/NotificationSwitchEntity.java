/*
 * Holds a master close-all flag and one on/off flag per messaging source, serialized as part of
 * DeviceSettingEntity. A fresh object starts with close-all off, every named app flag on, the
 * catch-all other flag off and no otherApp name. The master flag and the per-app flags are stored
 * separately: changing close-all never touches the app flags, so their values survive a close-all
 * toggle. DeviceSettingEntity forces close-all on when the device lacks the APP_MANAGESS feature
 * bit.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

public class NotificationSwitchEntity implements Serializable {
    /**
     * 全去拒绝
     */
    boolean isCloseAll = false;
    /*
     * SMS    短信
     * Call   电话
     * Gmail  邮箱
     * QQ     QQ聊天
     * Skype
     * Twitter
     * Whatapp
     * WeChat 微信
     * FaceBook
     * Outlook
     * Instagram
     * Linkedin
     * Snapchat
     * Pinterest
     * Line
     * Kakao
     * Telegram
     * Viber
     * other
     */
    boolean Sms = true;
    boolean call = true;
    boolean gmail = true;
    boolean qq = true;
    boolean skype = true;
    boolean twitter = true;
    boolean whatapp = true;
    boolean wechat = true;
    boolean faceBook = true;
    boolean outlook = true;
    boolean instagram = true;
    boolean linkedin = true;
    boolean snapchat = true;
    boolean pinterest = true;
    boolean line = true;
    boolean kakao = true;
    boolean telegram = true;
    boolean viber = true;
    /**
     * The only per-source flag that starts false.
     */
    boolean other = false;
    /**
     * mail and facebookMessage are not in the list above; they also start true.
     */
    boolean mail = true;
    boolean facebookMessage = true;

    /**
     * Starts null and has no default, so getOtherApp can return null.
     */
    String otherApp;

    public String getOtherApp() {
        return otherApp;
    }
    public boolean isCall() {
        return call;
    }

    /**
     * Read separately from the per-app flags, which keep their own values whatever this returns.
     */
    public boolean isCloseAll() {
        return isCloseAll;
    }

     public boolean isFaceBook() {
        return faceBook;
    }

    public boolean isFacebookMessage() {
        return facebookMessage;
    }

    public boolean isGmail() {
        return gmail;
    }

    public boolean isInstagram() {
        return instagram;
    }

    public boolean isKakao() {
        return kakao;
    }

    public boolean isLine() {
        return line;
    }

    public boolean isLinkedin() {
        return linkedin;
    }

    public boolean isMail() {
        return mail;
    }

    public boolean isOther() {
        return other;
    }

    public boolean isOutlook() {
        return outlook;
    }

    public boolean isPinterest() {
        return pinterest;
    }

    public boolean isQq() {
        return qq;
    }

    public boolean isSkype() {
        return skype;
    }

    public boolean isSms() {
        return Sms;
    }

    public boolean isSnapchat() {
        return snapchat;
    }

    public boolean isTelegram() {
        return telegram;
    }

    public boolean isTwitter() {
        return twitter;
    }

    public boolean isViber() {
        return viber;
    }

    public boolean isWechat() {
        return wechat;
    }

    public boolean isWhatapp() {
        return whatapp;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    /**
     * Changes only the master flag, so turning close-all off again brings back the per-app choices
     * made earlier.
     */
    public void setCloseAll(boolean closeAll) {
        isCloseAll = closeAll;
    }

    public void setFaceBook(boolean faceBook) {
        this.faceBook = faceBook;
    }

    public void setFacebookMessage(boolean facebookMessage) {
        this.facebookMessage = facebookMessage;
    }

    public void setGmail(boolean gmail) {
        this.gmail = gmail;
    }

    public void setInstagram(boolean instagram) {
        this.instagram = instagram;
    }

    public void setKakao(boolean kakao) {
        this.kakao = kakao;
    }

    public void setLine(boolean line) {
        this.line = line;
    }

    public void setLinkedin(boolean linkedin) {
        this.linkedin = linkedin;
    }

    public void setMail(boolean mail) {
        this.mail = mail;
    }

    /**
     * Sets the flag only; otherApp is neither cleared nor filled here.
     */
    public void setOther(boolean other) {
        this.other = other;
    }

    /**
     * Stored as given, including null or empty, with no link enforced to the other flag.
     */
    public void setOtherApp(String otherApp) {
        this.otherApp = otherApp;
    }

    public void setOutlook(boolean outlook) {
        this.outlook = outlook;
    }

    public void setPinterest(boolean pinterest) {
        this.pinterest = pinterest;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public void setSkype(boolean skype) {
        this.skype = skype;
    }

    public void setSms(boolean sms) {
        Sms = sms;
    }

    public void setSnapchat(boolean snapchat) {
        this.snapchat = snapchat;
    }

    public void setTelegram(boolean telegram) {
        this.telegram = telegram;
    }

    public void setTwitter(boolean twitter) {
        this.twitter = twitter;
    }

    public void setViber(boolean viber) {
        this.viber = viber;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    public void setWhatapp(boolean whatapp) {
        this.whatapp = whatapp;
    }

    @Override
    public String toString() {
        // Prints close-all and the source flags in declaration order but leaves out mail,
        // facebookMessage and otherApp.
        return "NotificationSwitchEntity{" +
                "isCloseAll=" + isCloseAll +
                ", Sms=" + Sms +
                ", call=" + call +
                ", gmail=" + gmail +
                ", qq=" + qq +
                ", skype=" + skype +
                ", twitter=" + twitter +
                ", whatapp=" + whatapp +
                ", wechat=" + wechat +
                ", faceBook=" + faceBook +
                ", outlook=" + outlook +
                ", instagram=" + instagram +
                ", linkedin=" + linkedin +
                ", snapchat=" + snapchat +
                ", pinterest=" + pinterest +
                ", line=" + line +
                ", kakao=" + kakao +
                ", telegram=" + telegram +
                ", viber=" + viber +
                ", other=" + other +
                '}';
    }
}
