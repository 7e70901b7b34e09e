package app.model

/**
 * One entry of the band's firmware list: its 2-byte [number], whether it is [flag]ged (active),
 * and the [message] id the band uses for it (0xD0 on, advanced after each flagged entry).
 */
data class FirmwareSlot(
    val number: Int,
    val flag: Boolean,
    val message: Byte,
)
