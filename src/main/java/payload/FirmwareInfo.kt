package payload

/** The name the band shows for itself (written with the device-name command). */
data class FirmwareInfo(
    val deviceName: String,
)
