/*
 * Turns an LcdSize into an LcdShape, passing width and then height to its constructor unchanged.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.LcdShape
import display.LcdSize

internal object LcdShapeConverter : Function1<LcdSize, LcdShape> {

    override fun invoke(from: LcdSize): LcdShape {
        return LcdShape(from.width, from.height)
    }

}
