/*
 * Four error correction levels, each with a two-bit code: L 1, M 0, Q 3, H 2. forBits reverses
 * getBits by indexing VALUES_BY_BITS, so forBits(2) returns H; codes below 0 or above 3 throw
 * IllegalArgumentException.
 */
package app.qrcode;

public enum ErrorCorrectionLevel {
    L(1), M(0), Q(3), H(2);
    public static final ErrorCorrectionLevel[] VALUES_BY_BITS;
    private final int bits;

    static {
        // Each level's index must equal its bits: M 0, L 1, H 2, Q 3.
        VALUES_BY_BITS = new ErrorCorrectionLevel[]{M, L, H, Q};
    }

    private ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return this.bits;
    }

    public static ErrorCorrectionLevel forBits(int bits) {
        if (bits >= 0) {
            ErrorCorrectionLevel[] levels = VALUES_BY_BITS;
            if (bits < levels.length) {
                return levels[bits];
            }
        }
        throw new IllegalArgumentException();
    }
}
