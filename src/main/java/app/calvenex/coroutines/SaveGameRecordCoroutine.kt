/*
 * Waits for the record id to be produced, then marks that game record as finished in
 * LocalDatabase.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.db.LocalDatabase
import kotlinx.coroutines.Deferred

class SaveGameRecordCoroutine(
    private val recordIdDeferred: Deferred<Long>
) {
  suspend operator fun invoke() {
    val database = LocalDatabase
    val recordId = recordIdDeferred.await()
    database.setGameFinished(recordId, true)
  }
}
