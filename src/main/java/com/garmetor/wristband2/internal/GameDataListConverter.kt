/*
 * Maps each DailyRecord to a GameData by copying five fields and keeping list order; empty input
 * yields an empty list.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.data.GameData
import kf.DailyRecord

internal object GameDataListConverter : (List<DailyRecord>) -> List<GameData> {
    override fun invoke(t: List<DailyRecord>): List<GameData> {
        return t.mapTo(mutableListOf(), {
            // This name is needed because the also block rebinds it to the new GameData.
            val record: DailyRecord = it
            GameData().also {
                it.timeStamp = record.timeStamp
                it.type = record.type
                it.duration = record.duration
                it.score = record.score
                it.level = record.level
            }
        }).toList()
    }
}
