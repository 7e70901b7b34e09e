/*
 * Callers take the single Transport from getClient and connect it to a band address with a parser
 * for incoming data. They then push commands one at a time or as a list.
 */
package client;

import java.util.List;

import parser.WatchParser;

/**
 * Owner of the dalvanex band link (mode 2). WatchCommandSender writes every command through
 * getClient().
 */
public interface BleClient {

    Transport getClient();

    /** The link to one dalvanex band. */
    interface Transport {
        void connect(String address, WatchParser parser);

        void disconnect();

        boolean isConnected();

        boolean isConnecting();

        void sendCMD(byte[] command);

        void sendCMD(List<byte[]> commands);
    }
}
