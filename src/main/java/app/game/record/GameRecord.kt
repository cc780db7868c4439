package app.game.record

/**
 * The local ranks as they are sent to and restored from the game server: the best moves and the
 * best times, each in rank order.
 */
data class GameRecord(
    val movesRank: List<Int>,
    val timeRank: List<Long>
)
