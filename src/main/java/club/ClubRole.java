/*
 * Member roles that carry no data beyond their constant names.
 */
package club;

/**
 * Role of a member in a club. Travels in JSON as its name (matched ignoring case).
 */
public enum ClubRole {
    OWNER,
    ADMIN,
    MEMBER
}
