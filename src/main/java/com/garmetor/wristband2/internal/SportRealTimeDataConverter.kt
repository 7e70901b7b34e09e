/*
 * Fills a SportRealTimeData from a TimedMeasurement, putting time in sportTimeId, type in step and
 * value in heartRate; no other field is set.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.data.SportRealTimeData
import app.device.model.TimedMeasurement

internal object SportRealTimeDataConverter : (TimedMeasurement) -> SportRealTimeData {
    override fun invoke(t: TimedMeasurement): SportRealTimeData {
        return SportRealTimeData().also {
            it.sportTimeId = t.time
            it.step = t.type
            it.heartRate = t.value
        }
    }
}
