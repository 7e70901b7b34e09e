/*
 * Groups sensor game entries under a category id and a name, and passes them through Parcels. The
 * list is written with writeTypedList and rebuilt with createTypedArrayList using
 * FcSensorGameInfo.CREATOR, so each element goes through that class's own parcel code, in list
 * order.
 */
package com.pritezo.fitcloud.sdk.v2.model.sg

import android.os.Parcel
import android.os.Parcelable

class FcSensorGameCategory(
    val categoryId: Int,
    val name: String,
    val games: List<FcSensorGameInfo>,
) : Parcelable {

    /**
     * A null name or list in the parcel makes !! throw, while an empty list round-trips as an
     * empty list.
     */
    constructor(parcel: Parcel) : this(
        categoryId = parcel.readInt(),
        name = parcel.readString()!!,
        games = parcel.createTypedArrayList(FcSensorGameInfo.CREATOR)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categoryId)
        parcel.writeString(name)
        parcel.writeTypedList(games)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<FcSensorGameCategory> {
        override fun createFromParcel(parcel: Parcel): FcSensorGameCategory {
            return FcSensorGameCategory(parcel)
        }

        override fun newArray(size: Int): Array<FcSensorGameCategory?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: ParcelCreator = ParcelCreator()
    }
}
