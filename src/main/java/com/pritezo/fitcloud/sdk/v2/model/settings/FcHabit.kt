/*
 * Holds one habit record keyed by an id that cannot change after construction, plus mutable fields
 * for type, name, start time, durations, repeat, state, goal-day counters and reminder settings.
 * Every field can be reached as a Kotlin property or through a one-letter getter or setter that
 * reads or assigns that same property, so both paths see the same state. writeToParcel and the
 * Parcel constructor must visit the fields in the same order, and the Android runtime rebuilds
 * instances through CREATOR. clone makes a shallow copy.
 */
package com.pritezo.fitcloud.sdk.v2.model.settings

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

class FcHabit(val id: Int) : Cloneable, Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FcHabit> {
            override fun createFromParcel(parcel: Parcel) = FcHabit(parcel)
            override fun newArray(size: Int) = arrayOfNulls<FcHabit?>(size)
        }
    }

    var type: Int = 0
    var name: String? = null
    /**
     * Defaults to the moment of construction and travels through the Parcel as epoch milliseconds
     * from Date.time.
     */
    var startTime: Date = Date()
    var duration: Int = 0
    var repeat: Int = 0
    var state: Int = 0
    var reachGoalDays: Int = 0
    var maxReachGoalDays: Int = 0
    var taskDays: Int = 0
    var associatedFunction: Int = 0
    var remindDuration: Int = 0
    var remindAdvance: Int = 0

    var latestAchieveGoalMonth: Int = 0
    var latestAchieveGoalDay: Int = 0
    var achieveGoalRepeat: Int = 0

    // Short accessors in the band record's byte order (PacketCodec.encodeHabit / decodeHabits).
    val habitId: Int get() = id
    val habitType: Int get() = type
    val habitName: String? get() = name
    /**
     * Each lowercase one-letter function returns the property on its right, and each uppercase one
     * from K on assigns one, but a field's pair does not share a letter; for example, repeat is
     * read by f and written by B.
     */
    fun i(): Int = id
    fun s(): Int = type
    fun f(): Int = repeat
    fun p(): Int = state
    fun v(): Date = startTime
    fun o(): Int = duration
    fun h(): Int = taskDays
    fun x(): Int = reachGoalDays
    fun n(): Int = remindDuration
    fun l(): Int = remindAdvance
    fun y(): Int = maxReachGoalDays
    fun z(): Int = associatedFunction
    fun e(): Int = latestAchieveGoalMonth
    fun k(): Int = latestAchieveGoalDay
    fun j(): Int = achieveGoalRepeat
    fun m(): String? = name
    fun K(value: Int) { type = value }
    fun B(value: Int) { repeat = value }
    fun J(value: Int) { state = value }
    fun L(value: Date) { startTime = value }
    fun I(value: Int) { duration = value }
    fun C(value: Int) { taskDays = value }
    fun M(value: Int) { reachGoalDays = value }
    fun H(value: Int) { remindDuration = value }
    fun F(value: Int) { remindAdvance = value }
    fun N(value: Int) { maxReachGoalDays = value }
    fun O(value: Int) { associatedFunction = value }
    fun A(value: Int) { latestAchieveGoalMonth = value }
    fun E(value: Int) { latestAchieveGoalDay = value }
    fun D(value: Int) { achieveGoalRepeat = value }
    fun G(value: String?) { name = value }

    /**
     * The id is read first because the primary constructor needs it. The rest follows the exact
     * order of writeToParcel, so a field added to only one side shifts every later read into the
     * wrong slot.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
        type = parcel.readInt()
        name = parcel.readString()
        startTime = Date(parcel.readLong())
        duration = parcel.readInt()
        repeat = parcel.readInt()
        state = parcel.readInt()
        reachGoalDays = parcel.readInt()
        maxReachGoalDays = parcel.readInt()
        taskDays = parcel.readInt()
        associatedFunction = parcel.readInt()
        remindDuration = parcel.readInt()
        remindAdvance = parcel.readInt()
        latestAchieveGoalMonth = parcel.readInt()
        latestAchieveGoalDay = parcel.readInt()
        achieveGoalRepeat = parcel.readInt()
    }

    /**
     * Object.clone copies each field's value, so the copy and the original share one Date for
     * startTime. Calling setTime on it changes both, while assigning a new Date through L changes
     * only one.
     */
    public override fun clone(): FcHabit {
        return super.clone() as FcHabit
    }

    override fun toString(): String {
        return "FcHabit{" +
                "id:$id" +
                " type:$type" +
                " name:$name" +
                " startTime:$startTime" +
                " duration:$duration"+
                " repeat:$repeat" +
                " state:$state" +
                " reachGoalDays:$reachGoalDays" +
                " maxReachGoalDays:$maxReachGoalDays" +
                " taskDays:$taskDays" +
                " associatedFunction:$associatedFunction" +
                " remindDuration:$remindDuration" +
                " remindAdvance:$remindAdvance" +
                " latestAchieveGoalMonth:$latestAchieveGoalMonth" +
                " latestAchieveGoalDay:$latestAchieveGoalDay" +
                " achieveGoalRepeat:$achieveGoalRepeat"
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id first so the Parcel constructor can hand it to the primary constructor before
     * reading the remaining fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeLong(startTime.time)
        parcel.writeInt(duration)
        parcel.writeInt(repeat)
        parcel.writeInt(state)
        parcel.writeInt(reachGoalDays)
        parcel.writeInt(maxReachGoalDays)
        parcel.writeInt(taskDays)
        parcel.writeInt(associatedFunction)
        parcel.writeInt(remindDuration)
        parcel.writeInt(remindAdvance)
        parcel.writeInt(latestAchieveGoalMonth)
        parcel.writeInt(latestAchieveGoalDay)
        parcel.writeInt(achieveGoalRepeat)
    }
}
