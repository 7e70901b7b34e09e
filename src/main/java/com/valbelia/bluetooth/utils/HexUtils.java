package com.valbelia.bluetooth.utils;

import java.util.Arrays;

public class HexUtils {
    private static final byte[] HEX_DIGITS = "0123456789abcdef".getBytes();

    public static byte hexDigit(int val) {
        return HEX_DIGITS[val & 0x0f];
    }

    private static void appendEscaped(StringBuilder sb, byte b) {
        if (b < 0x20 || b > 0x7e) {
            sb.append("\\x");
            sb.append((char) hexDigit((b & 0xf0) >> 4));
            sb.append((char) hexDigit(b & 0x0f));
        } else {
            if (b == '\\') {
                sb.append('\\');
            }
            sb.appendCodePoint(b);
        }
    }

    /**
     * Convert a byte array into lowercase hexadecimal digit bytes.
     *
     * @param val the byte array to encode.
     * @return the hexadecimal digits as ASCII bytes, or null.
     */
    public static byte[] toHexString(byte[] val) {
        return val == null ? null: toHexString(val, 0, val.length);
    }

    /**
     * Convert a range of a byte array into lowercase hexadecimal digit bytes.
     *
     * @param val the byte array to encode.
     * @param offset the offset to start.
     * @param len the length to output.
     * @return the hexadecimal digits as ASCII bytes, or null.
     */
    public static byte[] toHexString(byte[] val, int offset, int len) {
        if (val == null) {
            return null;
        }

        byte res[] = new byte[len*2];
        for (int i = 0; i < len; i++) {
            res[i*2 + 0] = hexDigit((val[offset + i] & 0xf0) >> 4);
            res[i*2 + 1] = hexDigit(val[offset + i] & 0x0f);
        }

        return res;
    }

    /**
     * Convert a byte array into a hexadecimal string.
     *
     * @param val the byte array to encode.
     * @return the equivalent hexadecimal string, or null.
     */
    public static String toHexString2(byte[] val) {
        byte[] hexBytes = toHexString(val);
        return (hexBytes == null) ? null: new String(hexBytes);
    }

    /**
     * Convert a range of a byte array into a hexadecimal string.
     *
     * @param val the byte array to encode.
     * @param offset the offset to start.
     * @param len the length to output.
     * @return the equivalent hexadecimal string.
     */
    public static String toHexStringRange2(byte[] val, int offset, int len) {
        return new String(toHexString(val, offset, len));
    }

    public static boolean isHexChar(int ch) {
        return (ch >= '0' && ch <= '9') ||
               (ch >= 'a' && ch <= 'f') ||
               (ch >= 'A' && ch <= 'F');
    }

    public static int hexCharValue(int ch) throws NumberFormatException {
        switch (ch) {
            case '0': case '1': case '2': case '3': case '4':
            case '5': case '6': case '7': case '8': case '9':
                return ch - '0';

            case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
                return ch - 'a' + 10;

            case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
                return ch - 'A' + 10;
        }

        throw new NumberFormatException("Invalid hex char: \"" + (char)ch + "\"");
    }

    public static boolean isHexString(String hex) {
        int hexCount = 0;
        hex = hex.trim();
        for (int i = 0; i < hex.length(); ++i) {
            switch (hex.charAt(i)) {
                case ' ':
                case '\t':
                    break;

                case '0': case '1': case '2': case '3': case '4':
                case '5': case '6': case '7': case '8': case '9':
                case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
                case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
                    ++hexCount;
                    break;

                default:
                    return false;
            }
        }

        return ((hexCount & 0x01) == 0);
    }

    public static byte[] unescapeHex(String hex) {
        byte result[] = hex.getBytes();
        int size = result.length;
        int i = 0;
        for (int j = 0; j < size;) {
            byte val = result[j];
            if (val == '\\') {
                if (j + 4 > size || result[j + 1] != 'x') {
                    // A backslash that does not start a complete "\xHH" escape is dropped
                    j++;
                    continue;
                }
                try {
                    int high = hexCharValue(result[j + 2]) << 4;
                    result[i] = (byte) (hexCharValue(result[j + 3]) | high);
                    j += 4;
                } catch (NumberFormatException e) {
                    // The output position is skipped and keeps the byte it held
                    j++;
                }
                i++;
            } else {
                result[i++] = val;
                j++;
            }
        }
        return Arrays.copyOfRange(result, 0, i);
    }

    public static byte[] fromHexString(String nonHex) {
        byte[] result = new byte[nonHex.length()/2];
        int expecting = 0;
        int current = 0;
        try {
            for (int i = 0; i < nonHex.length(); i++) {
                int val = nonHex.charAt(i);
                if (val != ' ') {
                    val = hexCharValue(val);
                    if (expecting != 0) {
                        result[current++] |= val;
                        expecting = 0;
                    } else {
                        result[current] = (byte)(val << 4);
                        expecting = 1;
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        if (result.length == current) return result;
        return Arrays.copyOf(result, current);
    }

    public static String decodeUtf8(byte[] data) {
        return decodeUtf8(data, 0, data.length);
    }

    public static String decodeUtf8(byte[] data, int offset, int length) {
        if (data == null) return null;
        StringBuilder result = new StringBuilder();
        int i = offset, max = offset + length;
        while (i < max) {
            byte b = data[i];
            if ((b & 0x80) != 0 && (
                    ((b & 0xe0) == 0xc0) || // 2-byte character if larger than 0x7f
                    ((b & 0xf0) == 0xe0) || // 3-byte character if larger than 0x7ff
                    ((b & 0xf8) == 0xf0) || // 4-byte character if larger than 0xffff
                    ((b & 0xfc) == 0xf8) || // 5-byte character if larger than 0x1fffff
                    ((b & 0xfe) == 0xfc))) { // 6-byte character if larger than 0x3ffffff
                int len =   (b & 0xf0) == 0xe0 ? 2 :
                            (b & 0xf8) == 0xf0 ? 3 :
                            (b & 0xfc) == 0xf8 ? 4 :
                            (b & 0xfe) == 0xfc ? 5 : 1;
                if (i + 1 + len <= max) {
                    int ucp = b & (0x1f >> (len - 1));
                    int count = 0;
                    while (count < len) {
                        byte b2 = data[i + 1 + count];
                        if ((b2 & 0xc0) != 0x80) break;
                        ucp <<= 6;
                        ucp |= (b2 & 0x3f);
                        count++;
                    }
                    // Surrogate code points are only rejected in sequences longer than three bytes
                    if (count == len && !(len != 2 && ucp >= 0xd800 && ucp <= 0xdfff) && (ucp <= 0x10ffff)) {
                        if (ucp < 0x10000) {
                            result.append((char)ucp);
                        } else {
                            result.append((char)(0xd800 |
                                (((ucp >> 16) & 0x1f) - 1) << 6 |
                                ((ucp & 0xffff) >> 10)));
                            result.append((char)(0xdc00 | (ucp & 0x3ff)));
                        }
                        i += 1 + len;
                        continue;
                    }
                }
            }
            appendEscaped(result, b);
            i++;
        }
        return result.toString();
    }

    /**
     * Returns the index of the first byte equals to <i>value</i> in <i>buffer</i>.
     */
    public static int indexOf(byte[] buffer, byte value) {
        return indexOf(buffer, 0, buffer.length, value);
    }

    /**
     * Returns the index of the first byte equals to <i>value</i> in <i>buffer</i>.
     */
    public static int indexOf(byte[] buffer, int off, int length, byte value) {
        if (buffer == null || off >= buffer.length) {
            return -1;
        }
        int end = off + length;
        if (end > buffer.length) end = buffer.length;
        while (off != end) {
            if (buffer[off] == value) {
                return off;
            }
            ++off;
        }
        return -1;
    }

    /**
     * Returns the index of the first byte equals to <i>value</i> in <i>buffer</i>.
     */
    public static int indexOf(byte[] buffer, int off, byte value) {
        return indexOf(buffer, off, buffer.length, value);
    }

    /**
     * Returns the index of the first occurrence of <i>value</i> in <i>buffer</i>, or -1.
     */
    public static int indexOf(byte[] buffer, byte[] value) {
        return indexOf(buffer, 0, buffer.length, value);
    }

    /**
     * Returns the index of the first occurrence of <i>value</i> in <i>buffer</i>, or -1.
     */
    public static int indexOf(byte[] buffer, int off, byte[] value) {
        return indexOf(buffer, off, buffer.length, value);
    }

    /**
     * Returns the index of the first occurrence of <i>value</i> in <i>buffer</i>, or -1.
     */
    public static int indexOf(byte[] buffer, int off, int length, byte[] value) {
        if (buffer == null || value == null || off >= buffer.length) {
            return -1;
        }
        if ((off + length) > buffer.length) {
            length = buffer.length - off;
        }
        int vlen = value.length;
        if (length <= 0 || vlen <= 0 || length < vlen) {
            return -1;
        } else if (vlen == 1) {
            return indexOf(buffer, off, length, value[0]);
        }

        // Following is basic implementation of Boyer Moore Algorithm
        int[] skipTable = new int[256];
        for (int i = 0; i <= 0xff; ++i) {
            skipTable[i] = vlen;
        }
        for (int i = 0; i < vlen - 1; ++i) {
            skipTable[value[i] & 0xff] = (vlen - 1) - i;
        }
        while (length >= vlen) {
            for (int i = vlen - 1; buffer[off + i] == value[i]; --i) {
                if (i == 0) {
                    return off;
                }
            }
            length -= skipTable[buffer[off + vlen - 1] & 0xff];
            off += skipTable[buffer[off + vlen - 1] & 0xff];
        }
        return -1;
    }
}
