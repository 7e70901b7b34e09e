/*
 * Renaming a constant changes its JSON text, so stored labels would stop matching.
 */
package labels;

/**
 * Drawing style of a custom band label. Travels in JSON as its name (matched ignoring case).
 */
public enum LabelStyle {
    PLAIN,
    BOLD,
    OUTLINE
}
