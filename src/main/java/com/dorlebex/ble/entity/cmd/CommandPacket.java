/*
 * Pairs a command code with its payload bytes so the two travel as one unit.
 */
package com.dorlebex.ble.entity.cmd;

public class CommandPacket implements java.io.Serializable {
    private int command;
    private byte[] data;

    public CommandPacket() {
    }

    public CommandPacket(int command, byte[] data) {
        this.command = command;
        // Keeps the caller's array itself, so later writes to that array change this packet's
        // payload.
        this.data = data;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
