package payload

/**
 * Real-time sport data of a session the phone tracks: session id (start time in seconds),
 * distance in meters, calories, pace (seconds per km) and elapsed seconds.
 */
data class SportData(
    val sportTimeId: Int,
    val distance: Float,
    val calories: Int,
    val pace: Int,
    val seconds: Int,
)
