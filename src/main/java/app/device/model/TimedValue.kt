/*
 * A plain pair in which time and action are aliases that read timeId and value.
 */
package app.device.model

/**
 * A value the band reports with its time: [timeId] is the time in seconds (it also identifies a
 * real-time sport session), [value] the reported state or type.
 */
data class TimedValue(
    val timeId: Int,
    val value: Int,
) {
    val time: Int get() = timeId
    val action: Int get() = value
}
