/*
 * Holds one on/off switch per message source for alerts, with an is/set pair for each of the
 * twenty-one flags. Every source starts enabled except other, which starts disabled, so a new
 * instance already reports twenty sources as on.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

/**
 * The fields are package-private, so code in this package can flip a flag directly; the accessors
 * add no checks or side effects.
 */
public class NotificationConfig2 implements Serializable {
    /**
     * The field is spelled Sms with a capital while the accessors are isSms and setSms; setSms
     * assigns it without this because its parameter sms differs only by case.
     */
    boolean Sms = true; // 短信
    boolean call = true; // 拨打
    boolean gmail = true; // gmail
    boolean qq = true; // qq
    boolean skype = true; // skype
    boolean twitter = true; // twitter
    boolean whatapp = true; // whatapp
    boolean wechat = true; // wechat
    boolean faceBook = true; // faceBook
    boolean outlook = true; // outlook
    boolean instagram = true; // instagram
    boolean linkedin = true; // linkedin
    boolean snapchat = true; // snapchat
    boolean pinterest = true; // pinterest
    boolean line = true; // line
    boolean kakao = true; // kakao
    boolean telegram = true; // telegram
    boolean viber = true; // viber
    /**
     * This is the only flag that starts false, so it stays off until setOther(true) is called.
     */
    boolean other = false; // other
    /**
     * mail is a flag of its own, apart from gmail and outlook; each one is switched independently.
     */
    boolean mail = true; // mail
    /**
     * This flag is separate from faceBook, so turning one off leaves the other as it was.
     */
    boolean facebookMessage = true; // facebookMessage

    /**
     * Each getter returns its stored flag unchanged; nothing combines flags or checks a master
     * switch.
     */
    public boolean isCall() {
        return call;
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

    /**
     * Setters store the value as given; calling one twice with the same value has no further
     * effect.
     */
    public void setCall(boolean call) {
        this.call = call;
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

    public void setOther(boolean other) {
        this.other = other;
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
}
