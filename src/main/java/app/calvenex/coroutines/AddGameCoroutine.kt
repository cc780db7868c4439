/*
 * Wraps GameActivity.saveGame as a suspend callable that passes the stored game info and the
 * still-deferred timestamp through to it.
 */
package app.calvenex.coroutines

import app.firebase.game.DbGameInfo
import com.galrafen.calvenex.app.ui.activities.GameActivity
import kotlinx.coroutines.Deferred

class AddGameCoroutine(
    private val activity: GameActivity,
    private val game: DbGameInfo,
    private val timestamp: Deferred<Long>,
) {

    suspend operator fun invoke() = activity.saveGame(game, timestamp)
}
