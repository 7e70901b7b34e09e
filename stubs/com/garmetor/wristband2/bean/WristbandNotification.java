// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.WristbandNotification (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class WristbandNotification implements BytesEnabled {
    private byte type;
    private String name;
    private String content;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** type byte followed by the name and the content, each as UTF-8 with a 1-byte length. */
    @Override
    public byte[] getBytes() {
        byte[] n = name == null ? new byte[0] : name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] c = content == null ? new byte[0] : content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int nl = Math.min(n.length, 255), cl = Math.min(c.length, 255);
        byte[] out = new byte[3 + nl + cl];
        out[0] = type;
        out[1] = (byte) nl;
        System.arraycopy(n, 0, out, 2, nl);
        out[2 + nl] = (byte) cl;
        System.arraycopy(c, 0, out, 3 + nl, cl);
        return out;
    }
}
