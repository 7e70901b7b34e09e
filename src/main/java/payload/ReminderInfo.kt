package payload

/** Drink-water reminder: every [interval] minutes between start and end. */
class ReminderInfo(enabled: Boolean, startMinute: Int, endMinute: Int, interval: Int) :
    PeriodInfo(enabled, startMinute, endMinute, interval)
