/*
 * Builds one GameTransactionHandler per timestamp, reusing the same game count, streak flag and
 * callback; the timestamp must be a Number or the cast throws.
 */
package app.firebase.game

class TransactionHandlerFactory(
    private val prevGames: Long,
    private val withStreak: Boolean,
    private val callback: (newGames: Long, streak: Long, newTimestamp: Long) -> Unit
) : (Any) -> GameTransactionHandler {

    override fun invoke(timestamp: Any) =
        GameTransactionHandler(
            prevGames, (timestamp as Number).toLong(),
            withStreak, callback
        )

}
