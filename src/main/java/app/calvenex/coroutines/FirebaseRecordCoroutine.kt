/*
 * Waits for timeFlow's value and passes it with gameId to the game DAO's updateTimestamps.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.db.LocalDatabase
import kotlinx.coroutines.Deferred

internal suspend fun firebaseRecordCoroutine(
    timeFlow: Deferred<Long>,
    gameId: Long
) {
    val dbId = timeFlow.await()
    LocalDatabase.database.gameDao().updateTimestamps(dbId, gameId)
}
