/*
 * Builds and sends the watch's text commands over one shared Controller and passes its replies on.
 * sendValue and sendSignal wrap a body with buildMessage. write then splits that frame again,
 * keeps only the body, records it in ProtocolHelper's pending queue and hands it to the channel.
 * Incoming data must carry this channel's tag before WearableHandler sees it.
 */
package protocol;

import bluetooth2.WearableHandler;
import com.mediatek.wearable.Controller;

import java.nio.charset.StandardCharsets;

/**
 * Text command channel of the MediaTek watch. A message body is comma separated
 * ("SET,45,1|8|1700000000"); on the link it travels after a four-field header
 * "cmd tag type length ", the same layout the watch's replies use.
 */
public final class CommandSender {

    private static final String CMD = "mtk_bt";
    /** The watch's replies on this channel (same header) go to WearableHandler. */
    private static final Controller CHANNEL = new Controller("watch_protocol", 9) {
        @Override
        public void onReceive(byte[] data) {
            // Only the second field is checked, so a limit of 3 keeps the rest of the reply in one
            // piece. The whole raw reply, header included, goes to WearableHandler.
            String[] head = new String(data, StandardCharsets.UTF_8).split(" ", 3);
            if (head.length == 3 && getControllerTag().equals(head[1])) {
                WearableHandler.getInstance().parseResponseData(data);
            }
        }
    };

    private CommandSender() {
    }

    /** The channel, for the connector to add to the wearable link. */
    public static Controller getChannel() {
        return CHANNEL;
    }

    /** Frames a message body with the channel header. */
    public static String buildMessage(String body) {
        String text = body == null ? "" : body;
        // The length counts UTF-8 bytes, not characters, so one two-byte character in the body
        // adds 2.
        int length = text.getBytes(StandardCharsets.UTF_8).length;
        return CMD + " " + CHANNEL.getControllerTag() + " " + CHANNEL.getCmdType() + " " + length + " " + text;
    }

    /** Sends a message framed by buildMessage; the body after the header goes out on the channel. */
    public static void write(byte[] frame) {
        if (frame == null) {
            return;
        }
        String text = new String(frame, StandardCharsets.UTF_8);
        String[] parts = text.split(" ", 5);
        // A limit of 5 keeps any spaces inside the body, and a frame with fewer than five fields
        // is sent whole. For example, sendValue(3, "1") frames "mtk_bt", the tag, the type, "7",
        // "SET,3,1", and only "SET,3,1" goes out.
        String body = parts.length == 5 ? parts[4] : text;
        ProtocolHelper.getInstance().onSent(body);
        CHANNEL.send(CMD, body.getBytes(StandardCharsets.UTF_8), false, false, 0);
    }

    /** Sets value number {@code key} on the watch: "SET,key,value". */
    public static void sendValue(int key, String value) {
        write(buildMessage("SET," + key + "," + value).getBytes(StandardCharsets.UTF_8));
    }

    /** Asks the watch for item {@code key}: "GET,key,value". */
    public static void sendSignal(int key, String value) {
        write(buildMessage("GET," + key + "," + value).getBytes(StandardCharsets.UTF_8));
    }
}
