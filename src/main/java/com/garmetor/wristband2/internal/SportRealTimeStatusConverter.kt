/*
 * Builds a SportRealTimeStatus from a TimedValue, widening its time to Long before passing it
 * along with the value.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.data.SportRealTimeStatus
import app.device.model.TimedValue

internal object SportRealTimeStatusConverter : (TimedValue) -> SportRealTimeStatus {
    override fun invoke(t: TimedValue): SportRealTimeStatus {
        return SportRealTimeStatus(t.time.toLong(), t.value)
    }
}
