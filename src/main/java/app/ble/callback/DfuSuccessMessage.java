/*
 * Event object with one mutable type code, which stays 0 until setMsgType is called.
 */
package app.ble.callback;

/**
 * Posted on the event bus when a dial/firmware transfer finished; msgType 1 = success.
 */
public class DfuSuccessMessage {
    private int msgType;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
