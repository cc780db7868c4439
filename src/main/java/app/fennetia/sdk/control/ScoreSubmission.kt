/*
 * An immutable record of one game's result, with the challenge flag false unless given.
 */
package app.fennetia.sdk.control

data class ScoreSubmission(val gameId: Long, val moves: Int, val elapsedTime: Long, val finished: Boolean, val isChallenge: Boolean = false)
{
    override fun toString(): String =
        "SolitaireGameInfo(gameId=$gameId, moves=$moves, elapsedTime=$elapsedTime, finished=$finished, isChallenge=$isChallenge)"
}
