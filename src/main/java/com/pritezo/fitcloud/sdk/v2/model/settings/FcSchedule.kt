/*
 * Extends FcAlarm with one extra integer, scheduleMode, which is parceled after everything the
 * base class writes. The Parcel constructor lets the base class read its part first and then reads
 * scheduleMode, so the extra value must stay last in both directions.
 */
package com.pritezo.fitcloud.sdk.v2.model.settings

import android.os.Parcel
import android.os.Parcelable

/**
 * Schedule entity.
 */
class FcSchedule : FcAlarm, Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FcSchedule> {
            override fun createFromParcel(parcel: Parcel) = FcSchedule(parcel)
            override fun newArray(size: Int) = arrayOfNulls<FcSchedule?>(size)
        }
    }

    constructor(id: Int) : super(id)

    constructor(parcel: Parcel) : super(parcel) {
        scheduleMode = parcel.readInt()
    }

    var scheduleMode: Int = 0

    fun E(): Int = scheduleMode

    fun F(mode: Int) {
        scheduleMode = mode
    }

    /**
     * The base reset runs first, so whatever it assigns to repeat is overwritten here.
     */
    override fun reset() {
        super.reset()
        // A schedule never repeats
        repeat = 0
    }

    public override fun clone(): FcSchedule {
        return super.clone() as FcSchedule
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(scheduleMode)
    }
}
