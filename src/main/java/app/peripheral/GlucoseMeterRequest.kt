/*
 * Encodes a blood-glucose value for a peripheral; the private constructor means instances come
 * only from create, which always uses BLOOD_GLUCOSE_METER.
 */
package app.peripheral

class GlucoseMeterRequest private constructor(
    val peripheral: DeviceType,
    val value: Float
) {

    fun toBytes(): ByteArray {
        if (peripheral == DeviceType.BLOOD_GLUCOSE_METER) {
            val type = peripheral.type
            // The value is scaled by 10, truncated and split into two big-endian bytes: 7.5 gives
            // 75, sent as 0x00, 0x4B.
            val glucoseValue = (value * 10).toInt()
            return byteArrayOf(
                type,
                0x02,
                (glucoseValue shr 8 and 0xff).toByte(),
                (glucoseValue and 0xff).toByte(),
            )
        }
        throw IllegalArgumentException()
    }

    companion object Factory {
        fun create(value: Float): GlucoseMeterRequest {
            return GlucoseMeterRequest(DeviceType.BLOOD_GLUCOSE_METER, value)
        }
    }

}
