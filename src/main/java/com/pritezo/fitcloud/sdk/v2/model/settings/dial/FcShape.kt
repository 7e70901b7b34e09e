/*
 * Describes a watch dial's outline as a shape code (0 for rectangle, 1 for circle), a width, a
 * height and a mutable corner radius, and lets it pass through Android Parcels. The companion
 * builds instances directly with rect and circle or their aliases createRectangle and
 * createCircle, or from a table index through fromIndex, which b forwards to. fromIndex either
 * picks a circle or adjusts a 280x360 default rectangle, then sets rounded corners on non-square
 * rectangles. The Parcel constructor reads the four ints in the order writeToParcel writes them,
 * so the two must change together.
 */
package com.pritezo.fitcloud.sdk.v2.model.settings.dial

import android.os.Parcel
import android.os.Parcelable

class FcShape(
    val shape: Int,
    val width: Int,
    val height: Int,
    var corners: Int,
) : Parcelable {

    /**
     * Reads shape, width, height and corners in that order, matching writeToParcel; reordering
     * either side misreads every field.
     */
    constructor(parcel: Parcel) : this(
        shape = parcel.readInt(),
        width = parcel.readInt(),
        height = parcel.readInt(),
        corners = parcel.readInt()
    )

    /**
     * The companion factories only produce codes 0 and 1; any other shape code makes both isRect
     * and isCircle false.
     */
    val isRect: Boolean get() = shape == 0
    val isCircle: Boolean get() = shape == 1

    /** Corner radius; j sets it (short names as the dial callers use them). */
    fun f(): Int = corners

    /**
     * corners takes part in equals and hashCode, so changing it here also changes how the shape
     * compares and hashes.
     */
    fun j(value: Int) {
        corners = value
    }

    companion object f {

        fun b(index: Int): FcShape? = fromIndex(index)

        fun createRectangle(width: Int, height: Int, corners: Int): FcShape = rect(width, height, corners)

        fun createCircle(size: Int): FcShape = circle(size)

        fun rect(width: Int, height: Int, corners: Int): FcShape {
            return FcShape(0, width, height, corners)
        }

        /**
         * A circle uses size for both width and height and always starts with zero corners, which
         * fromIndex never changes.
         */
        fun circle(size: Int): FcShape {
            return FcShape(1, size, size, 0)
        }

        /**
         * Maps a shape index (0 until 30) to its dial shape; non-square rectangles get rounded corners.
         */
        fun fromIndex(index: Int): FcShape? {
            // Stays null for any index outside 0 until 30, so callers receive null for
            // out-of-range indices.
            var shape: FcShape? = null
            if (index in 0 until 30) {
                // These are the defaults for entries that set only one dimension, so index 5
                // yields 320x360 and index 9 yields 280x240.
                var width = 280
                var height = 360
                when (index) {
                    0 -> {
                        width = 240
                        height = 240
                    }
                    1 -> shape = circle(240)
                    2 -> {
                        width = 320
                        height = 320
                    }
                    3 -> shape = circle(360)
                    4 -> {
                        width = 320
                        height = 385
                    }
                    5 -> width = 320
                    6 -> {
                        width = 240
                        height = 284
                    }
                    7 -> {
                        width = 240
                        height = 280
                    }
                    8 -> {
                        width = 348
                        height = 442
                    }
                    9 -> height = 240
                    10 -> {
                        width = 200
                        height = 320
                    }
                    11 -> {
                        width = 368
                        height = 448
                    }
                    12 -> {
                        width = 320
                        height = 390
                    }
                    13 -> {
                        width = 172
                        height = 320
                    }
                    14 -> shape = circle(454)
                    15 -> {
                        width = 128
                        height = 220
                    }
                    16 -> {
                        width = 160
                        height = 80
                    }
                    17 -> {
                        width = 128
                        height = 128
                    }
                    18 -> {
                        width = 167
                        height = 320
                    }
                    19 -> {
                        width = 80
                        height = 160
                    }
                    20 -> {
                        width = 320
                        height = 380
                    }
                    21 -> {
                        width = 240
                        height = 286
                    }
                    22 -> shape = circle(466)
                    23 -> {
                        width = 240
                        height = 296
                    }
                    24 -> {
                        width = 410
                        height = 502
                    }
                    25 -> shape = circle(416)
                    26 -> {
                        width = 240
                        height = 288
                    }
                    27 -> shape = circle(340)
                    28 -> {
                        width = 228
                        height = 460
                    }
                    29 -> shape = circle(390)
                }
                // Circle cases have already assigned shape, so only rectangle indices reach this.
                if (shape == null) {
                    shape = rect(width, height, 0)
                }
                // Square rectangles (indices 0, 2 and 17) keep zero corners, and every other
                // rectangle gets 48, except index 13 (172x320), which gets 18; for example, index
                // 6 gives 240x284 with corners 48.
                if (shape.isRect && shape.width != shape.height) {
                    shape.corners = if (index == 13) {
                        18
                    } else 48
                }
            }
            return shape
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FcShape> = object : Parcelable.Creator<FcShape> {
            override fun createFromParcel(parcel: Parcel): FcShape {
                return FcShape(parcel)
            }

            override fun newArray(size: Int): Array<FcShape?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Compares all four fields, so two shapes built by fromIndex from the same index are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FcShape) {
            return false
        }
        if (shape != other.shape) {
            return false
        }
        if (width != other.width) {
            return false
        }
        if (height != other.height) {
            return false
        }
        return corners == other.corners
    }

    /**
     * Folds the same four fields as equals with the multiplier 31, so equal shapes always hash the
     * same.
     */
    override fun hashCode(): Int {
        var result = shape
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + corners
        return result
    }

    override fun toString(): String {
        return "FcShape(shape=$shape, width=$width, height=$height, corners=$corners)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(shape)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(corners)
    }

    override fun describeContents(): Int {
        return 0
    }
}
