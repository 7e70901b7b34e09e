package payload

import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm

/** The band's alarm list (replaces all alarms on the band). */
data class AlarmInfo(
    val alarms: List<FcAlarm>,
)
