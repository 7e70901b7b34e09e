/*
 * Returns the font at a TypedArray index, throwing when none exists.
 */
package app.font

import android.content.res.TypedArray
import android.graphics.Typeface

object FontLoader {

    @JvmStatic
    fun loadFont(typedArray: TypedArray, index: Int): Typeface {
        return typedArray.getFont(index)!!
    }
}
