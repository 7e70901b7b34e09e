/*
 * Sends a one-way command by wrapping the command id, key id and payload in a Packet and passing
 * it with the connection to FcOperations.sendNoResponse.
 */
package app.device.feature;

import io.reactivex.rxjava3.core.Completable;

import fc.ops.Connection;
import fc.ops.FcOperations;
import app.packet.Packet;

public abstract class CommandSender {
    public static Completable sendCommand(byte commandId, byte keyId, byte[] data, Connection connection) {
        return FcOperations.sendNoResponse(connection, new Packet(commandId, keyId, data));
    }
}
