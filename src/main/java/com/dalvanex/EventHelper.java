/*
 * Thin wrappers over the default EventBus. The send helpers wrap a code and an optional payload in
 * an EventMessage and post it.
 */
package com.dalvanex;

import org.greenrobot.eventbus.EventBus;

public class EventHelper {
    // 无数据事件
    public static void sendCode(int code) {
        send(new EventMessage(code));
    }

    // 带数据事件
    public static <T> void sendCodeWithPayload(int code, T payload) {
        send(new EventMessage(code, payload));
    }

    public static void send(EventMessage msg) {
        EventBus.getDefault().post(msg);
    }

    public static void register(Object subscriber) {
        // Checking first makes repeated register calls harmless, and unregister likewise ignores
        // subscribers that are not registered.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if(EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
