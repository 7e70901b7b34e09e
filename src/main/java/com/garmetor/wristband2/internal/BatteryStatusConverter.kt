/*
 * Copies a BatteryReport's status, level and charging values, in that order, into a new
 * BatteryStatus.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.BatteryStatus
import nf.BatteryReport

internal object BatteryStatusConverter : (BatteryReport) -> BatteryStatus {
    override fun invoke(t: BatteryReport): BatteryStatus {
        return BatteryStatus(t.status, t.level, t.charging)
    }
}
