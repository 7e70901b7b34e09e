/*
 * Renaming a constant changes its JSON text, so stored labels would stop matching.
 */
package labels;

/**
 * Colour of a custom band label. Travels in JSON as its name (matched ignoring case).
 */
public enum LabelColor {
    RED,
    ORANGE,
    YELLOW,
    GREEN,
    CYAN,
    BLUE,
    PURPLE,
    WHITE
}
