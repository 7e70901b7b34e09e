/*
 * Holds a QR symbol's modules as rows of bytes, addressed by x/y that map to matrix[y][x]. A new
 * matrix holds 0, not -1, so callers that need the unset marker must call clear((byte) -1) first.
 */
package app.qrcode2;

/**
 * Module matrix of a QR symbol, indexed [y][x]; values 0/1, -1 while unset.
 */
public class QrMatrix {
    private final byte[][] matrix;
    private final int width;
    private final int height;

    public QrMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        this.matrix = new byte[height][width];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the live array, not a copy, so writes through it change this matrix.
     */
    public byte[][] getMatrix() {
        return matrix;
    }

    public byte get(int x, int y) {
        return matrix[y][x];
    }

    public void set(int x, int y, int value) {
        matrix[y][x] = (byte) value;
    }

    public void clear(byte value) {
        for (byte[] row : matrix) {
            java.util.Arrays.fill(row, value);
        }
    }
}
