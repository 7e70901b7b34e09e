/*
 * Returns true for every event whose code differs from 12, a null code included.
 */
package com.garmetor.wristband2.internal

import event.DeviceEvent

internal object ReplyCodeMismatchCheck : (DeviceEvent) -> Boolean {
    override fun invoke(t: DeviceEvent): Boolean {
        return t.code != 12
    }
}
