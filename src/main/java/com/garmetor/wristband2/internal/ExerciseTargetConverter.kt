package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.ExerciseTarget
import app.peripheral.VersionInfo

/**
 * Positional arguments must match ExerciseTarget: type, target, time, flag.
 */
internal object ExerciseTargetConverter : (VersionInfo) -> ExerciseTarget {
    override fun invoke(t: VersionInfo): ExerciseTarget {
        return ExerciseTarget(t.type, t.target, t.time, t.flag)
    }
}
