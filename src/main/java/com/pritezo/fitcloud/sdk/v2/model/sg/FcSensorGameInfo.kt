/*
 * Holds one sensor game's catalogue data, such as its texts, resource and image URLs, duration,
 * difficulty, points, free flag and price, and passes it through Android Parcels. writeToParcel
 * and the Parcel constructor follow the same field order, and since the parcel carries no field
 * names, both must change together. Only subtitle, thumbnailUrl and bannerUrl may be null.
 */
package com.pritezo.fitcloud.sdk.v2.model.sg

import android.os.Parcel
import android.os.Parcelable

class FcSensorGameInfo(
    val id: Int,
    val name: String,
    val title: String,
    val details: String,
    val subtitle: String?,
    val sortOrder: Int,
    val resourceUrl: String,
    val thumbnailUrl: String?,
    val bannerUrl: String?,
    val duration: Int,
    val difficulty: Int,
    val points: Int,
    val free: Boolean,
    val payMoney: String,
) : Parcelable {

    /**
     * Required strings are read with !!, so a null in one of their slots throws
     * NullPointerException, while the three nullable strings are taken as they are.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        name = parcel.readString()!!,
        title = parcel.readString()!!,
        details = parcel.readString()!!,
        subtitle = parcel.readString(),
        sortOrder = parcel.readInt(),
        resourceUrl = parcel.readString()!!,
        thumbnailUrl = parcel.readString(),
        bannerUrl = parcel.readString(),
        duration = parcel.readInt(),
        difficulty = parcel.readInt(),
        points = parcel.readInt(),
        free = parcel.readByte() != 0.toByte(),
        payMoney = parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(details)
        parcel.writeString(subtitle)
        parcel.writeInt(sortOrder)
        parcel.writeString(resourceUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(bannerUrl)
        parcel.writeInt(duration)
        parcel.writeInt(difficulty)
        parcel.writeInt(points)
        // Stores free as one byte, 1 for true and 0 for false, and the reader treats any nonzero
        // byte as true.
        parcel.writeByte(if (free) 1 else 0)
        parcel.writeString(payMoney)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds instances both when a single game is read and when FcSensorGameCategory reads its
     * typed list through CREATOR.
     */
    class ParcelCreator : Parcelable.Creator<FcSensorGameInfo> {
        override fun createFromParcel(parcel: Parcel): FcSensorGameInfo {
            return FcSensorGameInfo(parcel)
        }

        override fun newArray(size: Int): Array<FcSensorGameInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: ParcelCreator = ParcelCreator()
    }
}
