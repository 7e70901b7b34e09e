/*
 * Stateless helpers that hand outgoing text to CommandSender: send builds the RET reply itself,
 * while request leaves the framing to CommandSender.sendSignal.
 */
package app.message;

import protocol.CommandSender;

/**
 * Replies of the phone on the MediaTek watch's text channel while history is synced: the watch
 * pushes numbered "GET,key,..." packets, each is answered with "RET,GET,key,value", and the next
 * item of a list is asked for with "GET,key,item".
 */
public final class MessageSender {

    private MessageSender() {
    }

    /** Acknowledges packet data of item key, e.g. send(11, "12,3") for packet 3 of 12. */
    public static void send(int key, String value) {
        // A null value becomes an empty field, so send(11, null) passes "RET,GET,11," to
        // buildMessage; getBytes uses the platform default charset.
        CommandSender.write(CommandSender.buildMessage("RET,GET," + key + "," + (value == null ? "" : value)).getBytes());
    }

    /** Asks the watch for one entry of item key (a sport set, a swim record). */
    public static void request(int key, Object entry) {
        CommandSender.sendSignal(key, String.valueOf(entry));
    }
}
