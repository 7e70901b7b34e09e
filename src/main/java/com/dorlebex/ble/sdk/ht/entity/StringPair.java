/*
 * Holds two strings as public fields with getters and setters; there is no constructor that takes
 * them, so both are null until assigned.
 */
package com.dorlebex.ble.sdk.ht.entity;

public class StringPair {
    public String first;
    public String second;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
