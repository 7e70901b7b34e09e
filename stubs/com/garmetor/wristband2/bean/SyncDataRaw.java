// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.SyncDataRaw (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class SyncDataRaw {
    private byte type;
    private int key;
    private byte[] bytes;

    public SyncDataRaw(byte type, int key, byte[] bytes) {
        this.type = type;
        this.key = key;
        this.bytes = bytes;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }


    /** The data type as an unsigned number (the parser's type). */
    public int getDataType() {
        return getType() & 0xff;
    }

    /** The bytes as the one chunk the parser reads. */
    public java.util.List<byte[]> getDatas() {
        return java.util.Collections.singletonList(getBytes());
    }

    public feature.FeatureSet getConfig() {
        return new feature.FeatureSet(null);
    }
}
