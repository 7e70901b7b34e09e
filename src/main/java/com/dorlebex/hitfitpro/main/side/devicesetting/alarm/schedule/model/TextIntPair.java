/*
 * Pairs a display text with an int value; the fields are public and mutable, and the getters just
 * return them.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model;

public class TextIntPair {
    public String text;
    public int value;

    public TextIntPair(String text, int value) {
        this.text = text;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
