package app.game

/** One point of a game ranking trend: [value] (low 16 bits are sent), [rank] and [flag]. */
data class GameRankingTrend(
    val value: Int,
    val rank: Int,
    val flag: Int,
)
