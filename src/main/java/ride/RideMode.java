/*
 * Five constants with no attached raw value; only their names identify them.
 */
package ride;

/**
 * Activity mode stored by its name; unknown names read back as RIDE.
 */
public enum RideMode {
    RIDE,
    RUN,
    WALK,
    HIKE,
    VIRTUAL_RIDE
}
