/*
 * Decodes standard Base64 text into bytes, turning each group of four characters into up to three
 * bytes and sizing the output from where the first '=' sits.
 */
package app.crypto2;

public abstract class Base64Decoder {
    private static final String base64chars =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    static public byte[] decode(String s) {
        if (s.length() % 4 != 0)
            throw new IllegalArgumentException("Invalid base64 input");
        // Example: "TWE=" has length 4 and '=' at index 3, so the size is 3 - 1 = 2 bytes.
        byte decoded[] = new byte[(s.length() * 3) / 4
                - (s.indexOf('=') > 0 ? (s.length() - s.indexOf('=')) : 0)];
        char[] inChars = s.toCharArray();
        int j = 0;
        int b[] = new int[4];
        for (int i = 0; i < inChars.length; i += 4) {
            b[0] = base64chars.indexOf(inChars[i]);
            b[1] = base64chars.indexOf(inChars[i + 1]);
            b[2] = base64chars.indexOf(inChars[i + 2]);
            b[3] = base64chars.indexOf(inChars[i + 3]);

            // For "TWE=" the indices are 19, 22, 4 and 64, giving (19<<2)|(22>>4) = 77; the next
            // byte keeps the low 8 bits of (22<<4)|1 = 353, which is 97, and the '=' ends the
            // group.
            decoded[j++] = (byte) ((b[0] << 2) | (b[1] >> 4));
            // index 64 is the '=' padding character
            if (b[2] < 64) {
                decoded[j++] = (byte) ((b[1] << 4) | (b[2] >> 2));
                if (b[3] < 64) {
                    decoded[j++] = (byte) ((b[2] << 6) | b[3]);
                }
            }
        }
        return decoded;
    }
}
