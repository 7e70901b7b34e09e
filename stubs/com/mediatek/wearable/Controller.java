// Stand-in for the MediaTek wearable SDK's com.mediatek.wearable.Controller: one feature channel over the WearableManager link.
package com.mediatek.wearable;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/**
 * A frame sent by send(cmd, data, ...) is the text "cmd tag cmdType length " followed by the data
 * bytes. Every frame that arrives from the band is given unchanged to onReceive of each added
 * controller; the second space-separated token names the receiver.
 */
public class Controller {
    private final String tag;
    private final int cmdType;
    private HashSet<String> receiverTags = new HashSet<>();

    public Controller(String tag, int cmdType) {
        this.tag = tag;
        this.cmdType = cmdType;
    }

    public String getControllerTag() {
        return tag;
    }

    public int getCmdType() {
        return cmdType;
    }

    @SuppressWarnings("unchecked")
    public void setReceiverTags(HashSet tags) {
        receiverTags = tags == null ? new HashSet<>() : (HashSet<String>) tags;
    }

    public HashSet<String> getReceiverTags() {
        return receiverTags;
    }

    /** Called when added to WearableManager. */
    public void init() {
    }

    /** Called when removed from WearableManager. */
    public void tearDown() {
    }

    public void onConnectionStateChange(int newState) {
    }

    /** Share of the last send that has gone out, 0..1. */
    public void onProgress(float percent) {
    }

    public void onReceive(byte[] data) {
    }

    /**
     * Sends one frame over the link. needLock/needUnlock/timeout are accepted for callers that
     * group frames; the link is written at once. Throws IllegalStateException when not connected.
     */
    public void send(String cmd, byte[] data, boolean needLock, boolean needUnlock, int timeout) {
        byte[] body = data == null ? new byte[0] : data;
        byte[] head = (cmd + " " + tag + " " + cmdType + " " + body.length + " ").getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[head.length + body.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        onProgress(0f);
        WearableManager.getInstance().write(frame);
        onProgress(1f);
    }
}
