/*
 * Plain enum of five constants with no fields or methods.
 */
package units;

/**
 * Relation of another athlete to the user. NOT_FRIENDS travels in JSON as null, the others by
 * their name.
 */
public enum FriendStatus {
    NOT_FRIENDS,
    PENDING,
    REQUESTED,
    ACCEPTED,
    BLOCKED
}
