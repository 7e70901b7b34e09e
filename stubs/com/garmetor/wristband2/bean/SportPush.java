// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.SportPush (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class SportPush {
    private int sportType;
    private boolean exist;
    private boolean pushEnabled;
    private int binFlag;

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public boolean isExist() {
        return exist;
    }

    public boolean getExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean getPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public int getBinFlag() {
        return binFlag;
    }

    public void setBinFlag(int binFlag) {
        this.binFlag = binFlag;
    }

}
