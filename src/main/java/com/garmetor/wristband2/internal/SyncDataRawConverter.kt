/*
 * Repacks a SyncDataItem as a SyncDataRaw; toByte keeps only the type's low 8 bits, so 256 becomes
 * 0.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.SyncDataRaw
import kf.SyncDataItem

internal object SyncDataRawConverter : (SyncDataItem) -> SyncDataRaw {
    override fun invoke(t: SyncDataItem): SyncDataRaw {
        return SyncDataRaw(t.type.toByte(), t.key, t.bytes)
    }
}
