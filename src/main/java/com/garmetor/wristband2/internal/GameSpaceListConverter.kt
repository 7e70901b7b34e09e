/*
 * Maps each GameSpaceRecord to a GameSpace by copying gameType, skinNum, binFlag and spaceSize,
 * keeping order; empty input yields an empty list.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.GameSpace
import pf.GameSpaceRecord

internal object GameSpaceListConverter : (List<GameSpaceRecord>) -> List<GameSpace> {
    override fun invoke(t: List<GameSpaceRecord>): List<GameSpace> {
        // toList copies the mutable buffer into a read-only list for the caller.
        return t.mapTo(mutableListOf(), {
            val record: GameSpaceRecord = it
            GameSpace().also {
                it.gameType = record.gameType
                it.skinNum = record.skinNum
                it.binFlag = record.binFlag
                it.spaceSize = record.spaceSize
            }
        }).toList()
    }
}
