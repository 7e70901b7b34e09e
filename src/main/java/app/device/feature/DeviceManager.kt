package app.device.feature

/** An optional helper the connector keeps for its lifetime. */
interface DeviceManager {
    /** Releases what the helper holds. */
    fun release()
}
