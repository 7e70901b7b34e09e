/*
 * Exposes an event's code as a nullable Int without changing it.
 */
package com.garmetor.wristband2.internal

import event.DeviceEvent

internal object ReplyCodeExtractor : (DeviceEvent) -> Int? {
    override fun invoke(t: DeviceEvent): Int? {
        return t.code
    }
}
