/*
 * Holds a start-to-end window with an on flag and an interval, and turns it into the six bytes the
 * band takes or reads them back. ReminderInfo and SedentaryInfo reuse the layout unchanged.
 * Equality also compares the runtime class, so a reminder and a sedentary setting with the same
 * values are never equal.
 */
package payload

/**
 * A daily on/off period setting of the band: [enabled], start and end minute of the day and an
 * [interval] in minutes. Sent as [enabled, start(2), end(2), interval].
 */
open class PeriodInfo(
    val enabled: Boolean,
    val startMinute: Int,
    val endMinute: Int,
    val interval: Int,
) {
    /**
     * Minutes go out big-endian in two bytes without clamping, so 480 becomes 0x01, 0xE0. Only
     * interval is clamped, so 300 goes out as 255.
     */
    fun toBytes(): ByteArray = byteArrayOf(
        if (enabled) 1 else 0,
        (startMinute shr 8).toByte(), startMinute.toByte(),
        (endMinute shr 8).toByte(), endMinute.toByte(),
        interval.coerceIn(0, 255).toByte(),
    )

    override fun equals(other: Any?): Boolean = other is PeriodInfo && other.javaClass == javaClass &&
        other.enabled == enabled && other.startMinute == startMinute && other.endMinute == endMinute && other.interval == interval

    override fun hashCode(): Int = ((startMinute * 31 + endMinute) * 31 + interval) * 2 + (if (enabled) 1 else 0)

    override fun toString(): String = "${javaClass.simpleName}(enabled=$enabled, start=$startMinute, end=$endMinute, interval=$interval)"

    companion object {
        /** Reads [enabled, start(2), end(2), interval?]; null when too short. */
        @JvmStatic
        fun parse(bytes: ByteArray?): IntArray? {
            if (bytes == null || bytes.size < 5) return null
            return intArrayOf(
                bytes[0].toInt(),
                ((bytes[1].toInt() and 0xff) shl 8) or (bytes[2].toInt() and 0xff),
                ((bytes[3].toInt() and 0xff) shl 8) or (bytes[4].toInt() and 0xff),
                if (bytes.size > 5) bytes[5].toInt() and 0xff else 0,
            )
        }
    }
}
