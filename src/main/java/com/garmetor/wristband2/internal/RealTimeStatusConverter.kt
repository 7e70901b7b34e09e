/*
 * Wraps a TimedValue as a SportRealTimeStatus. The value passes through unchanged and the time is
 * widened to Long.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.data.SportRealTimeStatus
import app.device.model.TimedValue

internal object RealTimeStatusConverter : Function1<TimedValue, SportRealTimeStatus> {

    override fun invoke(from: TimedValue): SportRealTimeStatus {
        return SportRealTimeStatus(from.value, from.time.toLong())
    }

}
