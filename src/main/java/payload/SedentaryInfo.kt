package payload

/** Sedentary (long-sit) reminder: reminds every [interval] minutes between start and end. */
class SedentaryInfo(enabled: Boolean, startMinute: Int, endMinute: Int, interval: Int) :
    PeriodInfo(enabled, startMinute, endMinute, interval)
