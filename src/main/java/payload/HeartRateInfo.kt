package payload

/** Automatic heart-rate measuring: every [interval] minutes between start and end. */
class HeartRateInfo(enabled: Boolean, startMinute: Int, endMinute: Int, interval: Int) :
    PeriodInfo(enabled, startMinute, endMinute, interval)
