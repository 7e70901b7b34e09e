/*
 * Holds a time value, a display-mode integer and two flags for following the system time or
 * setting it manually, all serializable.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

public class TimeDisplayEntity implements Serializable {
    long time;
    /**
     * Defaults to 1, and the setter accepts any integer.
     */
    int timeDisPlay=1;
    //跟随系统
    boolean followSystem=true;
    //手动同步
    boolean manuallySetting;

    public long getTime() {
        // A zero time, from a fresh object or after setTime(0), is replaced by the current epoch
        // milliseconds and kept, so later calls return that same moment rather than a new one.
        if (time==0){
            time = System.currentTimeMillis();
        }
        return time;
    }

    public int getTimeDisPlay() {
        return timeDisPlay;
    }

    public boolean isFollowSystem() {
        return followSystem;
    }

    public boolean isManuallySetting() {
        return manuallySetting;
    }

    public void setFollowSystem(boolean followSystem) {
        this.followSystem = followSystem;
    }

    public void setManuallySetting(boolean manuallySetting) {
        this.manuallySetting = manuallySetting;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeDisPlay(int timeDisPlay) {
        this.timeDisPlay = timeDisPlay;
    }
}
