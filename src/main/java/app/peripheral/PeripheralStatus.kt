/*
 * Holds a peripheral type and request code, compared by identity.
 */
package app.peripheral

class PeripheralStatus(
    val peripheral: DeviceType, val requestType: Int
)
