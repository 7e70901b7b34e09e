/*
 * Maps each FcSchedule to a new WristbandSchedule. Id, date, time, repeat, enable flag and label
 * are copied field by field, list order is kept, and an empty input gives an empty list.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.WristbandSchedule
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule

internal object ScheduleListConverter :
    Function1<List<FcSchedule>, List<WristbandSchedule>> {

    override fun invoke(from: List<FcSchedule>): List<WristbandSchedule> {
        return from.map {
            WristbandSchedule().apply {
                scheduleId = it.scheduleId
                // The source's scheduleMode is what fills scheduleType.
                scheduleType = it.scheduleMode
                year = it.year
                month = it.month
                day = it.day
                hour = it.hour
                minute = it.minute
                repeat = it.repeat
                enable = it.enable
                label = it.label
            }
        }.toList()
    }
}
