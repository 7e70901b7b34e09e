/*
 * Builds one SportPush per sport type in a SportPushPair. It then marks those with a matching item
 * as existing, and copies binFlag and the enabled flag when push is on.
 */
package com.garmetor.wristband2.internal

import android.util.SparseArray
import com.garmetor.wristband2.bean.SportPush

internal object SportPushListConverter :
    Function1<WristbandManagerImpl.SportPushPair, List<SportPush>> {

    override fun invoke(from: WristbandManagerImpl.SportPushPair): List<SportPush> {
        val sparseArray = SparseArray<SportPush>(from.sportTypes.size)
        from.sportTypes.forEach {
            sparseArray.put(it, SportPush().apply { sportType = it })
        }
        // Items of unlisted types find no entry and are skipped. A later item for the same type
        // can set pushEnabled but never clear it.
        from.items.forEach {
            sparseArray[it.sportType]?.apply {
                exist = true
                if (it.pushEnabled) {
                    pushEnabled = true
                    binFlag = it.binFlag
                }
            }
        }
        if (sparseArray.size() <= 0) {
            return emptyList<SportPush>().toList()
        }
        val list = ArrayList<SportPush>(sparseArray.size())
        // SparseArray keeps its keys sorted, so types [5, 2] come out as 2 then 5, and a repeated
        // type keeps one entry.
        repeat(sparseArray.size()) {
            list.add(sparseArray.valueAt(it))
        }
        return list
    }
}
