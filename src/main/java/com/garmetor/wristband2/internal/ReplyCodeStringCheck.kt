package com.garmetor.wristband2.internal

import event.DeviceEvent

/**
 * Gate for StringPayloadExtractor, whose cast holds only on events this accepts.
 */
internal object ReplyCodeStringCheck : (DeviceEvent) -> Boolean {
    // Matches events with code 12 whose payload is a String
    override fun invoke(t: DeviceEvent): Boolean {
        return t.code == 12
                && t.payload is String
    }
}
