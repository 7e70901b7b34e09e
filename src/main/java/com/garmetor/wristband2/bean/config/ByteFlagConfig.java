/*
 * Keeps a setting as a fixed-length byte array whose size comes from limitLength, with initDefault
 * filling it when input is short. Single bits are read and set by position, counting from the
 * array's last byte.
 */
package com.garmetor.wristband2.bean.config;

import com.garmetor.wristband2.bean.BytesEnabled;
import com.garmetor.wristband2.utils.Utils;

public abstract class ByteFlagConfig implements BytesEnabled {

    final static int TIME_MIN = 0;
    /**
     * Times are minutes since midnight: 23 * 60 + 59 = 1439 is the last minute of a day, and the
     * defaults are 480 (08:00) and 1320 (22:00).
     */
    final static int TIME_MAX = 23 * 60 + 59;
    final static int DEFAULT_START = 8 * 60;
    final static int DEFAULT_END = 22 * 60;

    protected byte[] values;

    public ByteFlagConfig() {
        this(null);
    }

    public ByteFlagConfig(byte[] values) {
        // check bytes len
        this.values = new byte[limitLength()];
        // Null or too-short input is passed to initDefault and not copied; longer input is cut to
        // its first limitLength bytes.
        if (values == null || values.length < this.values.length) {
            initDefault(values);
        } else {
            System.arraycopy(values, 0, this.values, 0, this.values.length);
        }
    }

    /**
     * config byte length
     *
     * @return byte length
     */
    public abstract int limitLength();

    /**
     * use old bytes set default
     *
     * @param values old bytes, can null
     */
    public void initDefault(byte[] values) {

    }


    @Override
    public byte[] getBytes() {
        return values;
    }


    public boolean isFlagEnableInner(int bitPosition) {
        // With 2 bytes, position 9 gives index 2 - 1 - 1 = 0 and mask 1 << 1 = 2.
        int valueIndex = values.length - bitPosition / Byte.SIZE - 1;
        int valueBitMask = 1 << bitPosition % Byte.SIZE;
        return Utils.isFlagEnable(values[valueIndex] & 0xFF, valueBitMask);
    }

    public void setFlagEnableInner(int bitPosition, boolean enable) {
        int valueIndex = values.length - bitPosition / Byte.SIZE - 1;
        int valueBitMask = 1 << bitPosition % Byte.SIZE;
        int src = values[valueIndex] & 0xFF;
        if (enable) {
            values[valueIndex] = (byte) Utils.addFlag(src, valueBitMask);
        } else {
            values[valueIndex] = (byte) Utils.clearFlag(src, valueBitMask);
        }
    }
}
