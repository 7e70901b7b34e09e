/*
 * Holds a child-lock password and an on/off flag as a serializable value, starting with an empty
 * password and the lock off.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

public class ChildLockEntity implements Serializable {
    String pwd = "";
    boolean open = false;

    public String getPwd() {
        return pwd;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
