/*
 * Casts the event payload to String and throws if the payload is not one.
 */
package com.garmetor.wristband2.internal

import event.DeviceEvent

internal object StringPayloadExtractor : (DeviceEvent) -> String {
    override fun invoke(t: DeviceEvent): String {
        return t.payload as String
    }
}
