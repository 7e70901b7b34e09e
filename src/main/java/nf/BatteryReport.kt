package nf

/** Battery state the band reports: status code, level in percent, charging. */
data class BatteryReport(val status: Int, val level: Int, val charging: Boolean)
