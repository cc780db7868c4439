/*
 * Waits for timeFlow's value and marks the game stored under that value as finished.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.db.LocalDatabase
import kotlinx.coroutines.Deferred

internal suspend fun serverRecordCoroutine(timeFlow: Deferred<Long>) {
    LocalDatabase.setGameFinished(timeFlow.await(), true)
}
