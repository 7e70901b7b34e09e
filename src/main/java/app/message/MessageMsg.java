/*
 * Serializable carrier that pairs an int with a type string through plain accessors; with no
 * explicit constructor, the fields start at 0 and null until set.
 */
package app.message;

import java.io.Serializable;

public class MessageMsg implements Serializable{
    private int messageInt;
    private String messageType;

    public int getMessageInt() {
        return messageInt;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageInt(int messageInt) {
        this.messageInt = messageInt;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
