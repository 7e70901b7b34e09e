/*
 * Renaming a constant changes its JSON text, so stored labels would stop matching.
 */
package labels;

/**
 * Kind of custom band label. Travels in JSON as its name (matched ignoring case).
 */
public enum LabelType {
    TEXT,
    ICON,
    IMAGE
}
