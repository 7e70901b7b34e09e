// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.HeartInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class HeartInfo {
    private int heartInfoHR;
    private int heartInfoSBP;
    private int heartInfoDBP;

    public HeartInfo() {
    }

    public HeartInfo(int heartInfoHR, int heartInfoSBP, int heartInfoDBP) {
        this.heartInfoHR = heartInfoHR;
        this.heartInfoSBP = heartInfoSBP;
        this.heartInfoDBP = heartInfoDBP;
    }

    public int getHeartInfoHR() {
        return heartInfoHR;
    }

    public void setHeartInfoHR(int heartInfoHR) {
        this.heartInfoHR = heartInfoHR;
    }

    public int getHeartInfoSBP() {
        return heartInfoSBP;
    }

    public void setHeartInfoSBP(int heartInfoSBP) {
        this.heartInfoSBP = heartInfoSBP;
    }

    public int getHeartInfoDBP() {
        return heartInfoDBP;
    }

    public void setHeartInfoDBP(int heartInfoDBP) {
        this.heartInfoDBP = heartInfoDBP;
    }

}
