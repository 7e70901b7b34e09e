package app.model

/**
 * Battery state reported by the band: [charging], the charge [battery] in percent and the
 * band's battery [level] flag (1 = enough charge, 0 = low).
 */
data class BatteryInfo(
    val charging: Boolean,
    val battery: Byte,
    val level: Byte,
) {
    /** Charge in percent, unsigned. */
    val percent: Int get() = battery.toInt() and 0xff
}
