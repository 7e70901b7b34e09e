/*
 * Event carrying an integer code and an optional typed payload, posted through EventHelper.
 */
package com.dalvanex;

public class EventMessage<T> {
    public int code;
    public T payload;

    public EventMessage(int code) {
        // The payload stays null when only a code is given.
        this.code = code;
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.payload = data;
    }

    public int getCode() {
        return code;
    }

    public T getPayload() {
        return payload;
    }
}
