/*
 * Holds nine strings that Gson reads from a JSON object whose keys match the field names exactly,
 * so renaming a field breaks the mapping. Any key absent from the source leaves its field null,
 * and no getter supplies a default.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class WebCfgData implements Serializable {
    /**
     * Every entry is a plain string with no parsing or checks, so an empty or null value passes
     * unchanged to whoever reads the getter.
     */
    String about;
    String blog;
    String failed;
    String faq;
    String feedback;
    String gameDesc;
    String gameTip;
    String privacy;
    String question;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public String getFailed() {
        return failed;
    }

    public void setFailed(String failed) {
        this.failed = failed;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    public String getGameTip() {
        return gameTip;
    }

    public void setGameTip(String gameTip) {
        this.gameTip = gameTip;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
