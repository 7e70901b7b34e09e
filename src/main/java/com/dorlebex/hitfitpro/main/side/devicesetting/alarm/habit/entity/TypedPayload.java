/*
 * Pairs an int kind with an untyped Object payload, which callers must cast themselves; both
 * fields are public, so they can also be set without the setters.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity;

public class TypedPayload {
    public int kind;
    public Object payload;

    public Object getPayload() {
        return payload;
    }

    public int getKind() {
        return kind;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
