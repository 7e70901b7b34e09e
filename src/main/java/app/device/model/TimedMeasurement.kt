package app.device.model

/**
 * A measurement the band reports during real-time sport: time in seconds, measurement type and
 * value.
 */
data class TimedMeasurement(
    val time: Int,
    val type: Int,
    val value: Int,
)
