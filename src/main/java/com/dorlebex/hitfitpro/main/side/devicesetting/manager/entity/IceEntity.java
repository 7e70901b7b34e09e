/*
 * Holds three strings that are set and read through plain accessors with no checks, so each may be
 * null or empty; implementing Serializable lets an instance pass through Java serialization with
 * its three values.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

/**
 * Emergency contact (ICE) entries shown on the watch.
 */
public class IceEntity implements java.io.Serializable {

    private String stringA;
    private String stringB;
    private String stringC;

    public String getStringA() {
        return stringA;
    }

    public void setStringA(String stringA) {
        this.stringA = stringA;
    }

    public String getStringB() {
        return stringB;
    }

    public void setStringB(String stringB) {
        this.stringB = stringB;
    }

    public String getStringC() {
        return stringC;
    }

    public void setStringC(String stringC) {
        this.stringC = stringC;
    }
}
