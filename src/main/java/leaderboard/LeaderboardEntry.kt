/*
 * Holds one leaderboard row and builds it from a server user, turning the text score into a number
 * according to the type.
 */
package leaderboard

import app.game.data.LeaderboardResult

data class LeaderboardEntry(
    val type: Type,
    val username: String,
    val rank: Int? = null,
    val value: Long? = null,
) {
    enum class Type {
        TIME, VALUE
    }

    constructor(type: Type, user: LeaderboardResult.LeaderboardUser) :
            this(type, user.nickname, user.rank, parseValue(type, user.score))

    companion object {
        private fun parseValue(type: Type, score: String): Long = when (type) {
            Type.TIME -> {
                val data = score.split('"')
                // Example: "12\"30" gives 12 × 1000 + 30 × 50 / 3 = 12500. A missing second part
                // adds 0; non-numeric text throws.
                data[0].toLong() * 1_000 + (data.getOrNull(1)?.toLong() ?: 0L).times(50).div(3)
            }
            Type.VALUE -> score.toLong()
        }
    }
}
