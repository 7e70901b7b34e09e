/*
 * Holds a password, an on/off flag and start and end integers, defaulting to an empty password,
 * off, 480 and 1080. The end default is lower than the 1320 used by the reminder entities.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

public class GameLockEntity implements Serializable {
    String pwd = "";
    boolean open = false;
    int start = 480;
    int end = 1080;

    public int getEnd() {
        return end;
    }

    public String getPwd() {
        return pwd;
    }

    public int getStart() {
        return start;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Nothing ties end to start; both are stored as given.
     */
    public void setEnd(int end) {
        this.end = end;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
