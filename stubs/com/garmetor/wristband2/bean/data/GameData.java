// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.GameData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class GameData {
    private long timeStamp;
    private int type;
    private int duration;
    private int score;
    private int level;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
