/*
 * Builds a DialBinInfo from a DialConfig by copying the top-level fields and then walking two
 * nested levels: each element becomes a DialSubBinInfo, and each of that element's components
 * becomes a DialComponent.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.DialBinInfo
import com.garmetor.wristband2.bean.DialComponent
import com.garmetor.wristband2.bean.DialSubBinInfo
import of.DialConfig

internal object DialBinInfoConverter : (DialConfig) -> DialBinInfo {
    override fun invoke(t: DialConfig): DialBinInfo {
        return DialBinInfo().apply {
            uiNum = t.uiNum
            uiSerial = t.uiSerial
            dialNum = t.dialNum
            binVersion = t.binVersion
            dialPosition = t.dialPosition
            lcd = t.lcd
            toolVersion = t.toolVersion
            shape = t.shape
            // A null elements list leaves subBinList null rather than empty, and an empty list
            // stays empty.
            subBinList = t.elements?.map({
                DialSubBinInfo().apply {
                    dialType = it.dialType
                    dialNum = it.dialNum
                    binVersion = it.binVersion
                    binFlag = it.binFlag
                    dialSpace = it.dialSpace
                    // Inside this lambda it is the component, shadowing the outer element. A null
                    // components list gives null components; otherwise the result is an array in
                    // source order.
                    components = it.components?.map({
                        DialComponent().apply {
                            width = it.width
                            height = it.height
                            positionX = it.positionX
                            positionY = it.positionY
                            styleCurrent = it.styleCurrent
                            styleCount = it.styleCount
                        }
                    })?.toTypedArray()
                }
            })
        }
    }
}
