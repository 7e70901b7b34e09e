/*
 * Maps packet bytes to peripheral kinds, one entry per byte value.
 */
package app.peripheral

/** Peripheral kinds a band can talk to; [type] is the byte used for them in packets. */
enum class DeviceType(val type: Byte) {
    BLOOD_GLUCOSE_METER(0x01);

    companion object {
        /**
         * Scans all values in order; an unknown byte such as 0x02 gives null.
         */
        @JvmStatic
        fun fromType(type: Byte): DeviceType? = values().firstOrNull { it.type == type }
    }
}
