/*
 * Copies uiNum, uiSerial and styleIndex from a DialUiRecord into a new DialUiInfo; no other field
 * is set.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.DialUiInfo
import nf.DialUiRecord

internal object DialUiInfoConverter : (DialUiRecord) -> DialUiInfo {
    override fun invoke(t: DialUiRecord): DialUiInfo {
        return DialUiInfo().apply {
            uiNum = t.uiNum
            uiSerial = t.uiSerial
            styleIndex = t.styleIndex
        }
    }
}
