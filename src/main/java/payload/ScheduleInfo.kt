package payload

import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule

/** The band's schedule list (replaces all schedules on the band). */
data class ScheduleInfo(
    val schedules: List<FcSchedule>,
)
