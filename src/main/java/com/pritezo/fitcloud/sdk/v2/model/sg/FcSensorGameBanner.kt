/*
 * Carries one banner entry of the sensor game list, with its image, name, title, position and
 * viewType plus the game it opens, and moves it through Android Parcels. The Parcel constructor
 * reads the fields in the exact order writeToParcel writes them. The nested game is written with
 * writeParcelable and restored with FcSensorGameInfo's class loader.
 */
package com.pritezo.fitcloud.sdk.v2.model.sg

import android.os.Parcel
import android.os.Parcelable

class FcSensorGameBanner(
    val image: String,
    val name: String,
    val title: String,
    val position: Int,
    val viewType: Int,
    val game: FcSensorGameInfo,
) :Parcelable{

    /**
     * Every string and the game are read with !!, so a parcel holding null in any of those slots
     * throws NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
        image = parcel.readString()!!,
        name = parcel.readString()!!,
        title = parcel.readString()!!,
        position = parcel.readInt(),
        viewType = parcel.readInt(),
        game = parcel.readParcelable<FcSensorGameInfo>(FcSensorGameInfo::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(position)
        parcel.writeInt(viewType)
        parcel.writeParcelable(game, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<FcSensorGameBanner> {
        override fun createFromParcel(parcel: Parcel): FcSensorGameBanner {
            return FcSensorGameBanner(parcel)
        }

        override fun newArray(size: Int): Array<FcSensorGameBanner?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: ParcelCreator = ParcelCreator()
    }

}
