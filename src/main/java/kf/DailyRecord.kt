package kf

/** One game record of the band: when, which game, how long (seconds), score and level reached. */
data class DailyRecord(
    val timeStamp: Long,
    val type: Int,
    val duration: Int,
    val score: Int,
    val level: Int,
)
