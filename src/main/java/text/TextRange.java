/*
 * Immutable pair of character indices. Nothing here checks that start is at most end or that both
 * fit the string.
 */
package text;

/**
 * A character range [start, end) inside a string, used to style part of a text.
 */
public class TextRange {
    private final int start;
    private final int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
