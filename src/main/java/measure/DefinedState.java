/*
 * Three states: not set, set, and marked undefined by the user.
 */
package measure;

/**
 * Whether a value was set. NOT_DEFINED travels in JSON as null, the others by their name.
 */
public enum DefinedState {
    NOT_DEFINED,
    DEFINED,
    UNDEFINED_BY_USER
}
