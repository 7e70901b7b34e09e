/*
 * Serializable set of notification switches: a close-all flag, one boolean per listed messaging or
 * mail source, a catch-all other flag and an otherApp name. Each accessor reads or writes only its
 * own field, and no method here combines them. Any rule that lets isCloseAll override the per-app
 * flags must live in the code that reads this object.
 */
package com.dorlebex.ble.entity.cmd;

public class NotificationCommand implements java.io.Serializable {
    /**
     * Starts false and is independent of the per-app fields; setting it true leaves every other
     * switch as it was.
     */
    private boolean isCloseAll;
    /**
     * This switch and every per-source switch below start true, so a new instance has every listed
     * source on until a setter turns one off.
     */
    private boolean Sms = true;
    private boolean call = true;
    private boolean gmail = true;
    private boolean qq = true;
    private boolean skype = true;
    private boolean twitter = true;
    /**
     * Spelled whatapp here and in its accessors, isWhatapp and setWhatapp.
     */
    private boolean whatapp = true;
    private boolean wechat = true;
    private boolean faceBook = true;
    private boolean outlook = true;
    private boolean instagram = true;
    private boolean linkedin = true;
    private boolean snapchat = true;
    private boolean pinterest = true;
    private boolean line = true;
    private boolean kakao = true;
    private boolean telegram = true;
    private boolean viber = true;
    /**
     * Unlike the named sources, other starts false.
     */
    private boolean other;
    /**
     * mail is a separate switch from gmail and outlook, so turning one off leaves the others on.
     */
    private boolean mail = true;
    /**
     * facebookMessage is a separate switch from faceBook, so either can be on while the other is
     * off.
     */
    private boolean facebookMessage = true;
    /**
     * Null until set, and stored as given with no check against the other flag.
     */
    private String otherApp;

    public boolean isCloseAll() {
        return isCloseAll;
    }

    public void setCloseAll(boolean isCloseAll) {
        this.isCloseAll = isCloseAll;
    }

    /**
     * Reads the capitalised Sms field; its accessor pair is isSms and setSms.
     */
    public boolean isSms() {
        return Sms;
    }

    public void setSms(boolean Sms) {
        this.Sms = Sms;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public boolean isGmail() {
        return gmail;
    }

    public void setGmail(boolean gmail) {
        this.gmail = gmail;
    }

    public boolean isQq() {
        return qq;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public boolean isSkype() {
        return skype;
    }

    public void setSkype(boolean skype) {
        this.skype = skype;
    }

    public boolean isTwitter() {
        return twitter;
    }

    public void setTwitter(boolean twitter) {
        this.twitter = twitter;
    }

    public boolean isWhatapp() {
        return whatapp;
    }

    public void setWhatapp(boolean whatapp) {
        this.whatapp = whatapp;
    }

    public boolean isWechat() {
        return wechat;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    public boolean isFaceBook() {
        return faceBook;
    }

    public void setFaceBook(boolean faceBook) {
        this.faceBook = faceBook;
    }

    public boolean isOutlook() {
        return outlook;
    }

    public void setOutlook(boolean outlook) {
        this.outlook = outlook;
    }

    public boolean isInstagram() {
        return instagram;
    }

    public void setInstagram(boolean instagram) {
        this.instagram = instagram;
    }

    public boolean isLinkedin() {
        return linkedin;
    }

    public void setLinkedin(boolean linkedin) {
        this.linkedin = linkedin;
    }

    public boolean isSnapchat() {
        return snapchat;
    }

    public void setSnapchat(boolean snapchat) {
        this.snapchat = snapchat;
    }

    public boolean isPinterest() {
        return pinterest;
    }

    public void setPinterest(boolean pinterest) {
        this.pinterest = pinterest;
    }

    public boolean isLine() {
        return line;
    }

    public void setLine(boolean line) {
        this.line = line;
    }

    public boolean isKakao() {
        return kakao;
    }

    public void setKakao(boolean kakao) {
        this.kakao = kakao;
    }

    public boolean isTelegram() {
        return telegram;
    }

    public void setTelegram(boolean telegram) {
        this.telegram = telegram;
    }

    public boolean isViber() {
        return viber;
    }

    public void setViber(boolean viber) {
        this.viber = viber;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public boolean isMail() {
        return mail;
    }

    public void setMail(boolean mail) {
        this.mail = mail;
    }

    public boolean isFacebookMessage() {
        return facebookMessage;
    }

    public void setFacebookMessage(boolean facebookMessage) {
        this.facebookMessage = facebookMessage;
    }

    public String getOtherApp() {
        return otherApp;
    }

    public void setOtherApp(String otherApp) {
        this.otherApp = otherApp;
    }

}
