package com.valbelia.bluetooth.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Bytes that are not printable text come out of decodeUtf8 as "\xHH", which unescapeHex turns back. */
public class HexUtilsTest {

    @Test
    public void controlAndInvalidBytesAreEscapedAndComeBack() {
        byte[] data = {'o', 'k', 0x0a, (byte) 0xff};
        String text = HexUtils.decodeUtf8(data);
        assertEquals("ok\\x0a\\xff", text);
        assertArrayEquals(data, HexUtils.unescapeHex(text));
    }
}
