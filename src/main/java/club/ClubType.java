/*
 * Five club kinds with no data beyond their constant names.
 */
package club;

/**
 * Kind of club. Travels in JSON as its name (matched ignoring case).
 */
public enum ClubType {
    RUNNING,
    WALKING,
    CYCLING,
    FITNESS,
    OTHER
}
