/*
 * Converts each FcHabit into a WristbandHabit by copying thirteen fields, from id, type and name
 * to the goal-day counts and reminder settings, keeping input order and giving an empty list for
 * empty input.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.WristbandHabit
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit

internal object WristbandHabitListConverter : (List<FcHabit>) -> List<WristbandHabit> {
    override fun invoke(t: List<FcHabit>): List<WristbandHabit> {
        return t.mapTo(mutableListOf(), {
            // habit keeps the source element, since inside also the name it refers to the new
            // WristbandHabit; toList hands back a read-only copy.
            val habit: FcHabit = it
            WristbandHabit().also {
                it.habitId = habit.habitId
                it.habitType = habit.habitType
                it.habitName = habit.habitName
                it.startTime = habit.startTime
                it.duration = habit.duration
                it.repeat = habit.repeat
                it.state = habit.state
                it.reachGoalDays = habit.reachGoalDays
                it.maxReachGoalDays = habit.maxReachGoalDays
                it.taskDays = habit.taskDays
                it.associatedFunction = habit.associatedFunction
                it.remindDuration = habit.remindDuration
                it.remindAdvance = habit.remindAdvance
            }
        }).toList()
    }
}
