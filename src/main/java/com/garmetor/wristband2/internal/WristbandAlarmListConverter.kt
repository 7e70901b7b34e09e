/*
 * Converts FcAlarm settings into WristbandAlarm beans one by one, copying the id, date, time,
 * repeat, enable flag and label in input order.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.WristbandAlarm
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm

internal object WristbandAlarmListConverter : (List<FcAlarm>) -> List<WristbandAlarm> {
    override fun invoke(t: List<FcAlarm>): List<WristbandAlarm> {
        return t.mapTo(mutableListOf(), {
            // alarm is needed because it inside also is the new WristbandAlarm; an empty input
            // gives an empty list.
            val alarm: FcAlarm = it
            WristbandAlarm().also {
                it.alarmId = alarm.alarmId
                it.year = alarm.year
                it.month = alarm.month
                it.day = alarm.day
                it.hour = alarm.hour
                it.minute = alarm.minute
                it.repeat = alarm.repeat
                it.enable = alarm.enable
                it.label = alarm.label
            }
        }).toList()
    }
}
