/*
 * Builds an ExerciseTarget from a VersionInfo's month, day, date and week, passed by position in
 * that order.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.ExerciseTarget
import app.peripheral.VersionInfo

internal object ExerciseTargetConverter : (VersionInfo) -> ExerciseTarget {
    override fun invoke(t: VersionInfo): ExerciseTarget {
        return ExerciseTarget(t.month, t.day, t.date, t.week)
    }
}
