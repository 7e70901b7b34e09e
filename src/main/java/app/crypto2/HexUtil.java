/*
 * Converts hex text into bytes, two digits per byte with the high digit first.
 */
package app.crypto2;

public abstract class HexUtil {
    public static byte hexCharToByte(char c) {
        // Any character outside 0-9 and A-F gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        // Upper-casing lets lower-case digits match, so "1f" gives 16 | 15 = 31; a trailing odd
        // digit is ignored because len rounds down.
        hex = hex.toUpperCase();
        int len = (hex.length() / 2);
        char [] chars = hex.toCharArray();
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            byte hi = (byte) (HexUtil.hexCharToByte(chars[pos]) << 4);
            byte lo = HexUtil.hexCharToByte(chars[pos + 1]);
            ret[i] =(byte) (hi | lo);
        }
        return ret;
    }
}
