/*
 * Pairs a peripheral type with a request code; equality comes from the data class.
 */
package app.peripheral

data class PeripheralRequest constructor(
    val peripheral: DeviceType,
    val requestType: Int
) {
    override fun toString(): String {
        return "FcPeripheralRequest(peripheral=$peripheral, requestType=$requestType)"
    }
}
