/*
 * Returns getGameDurationOf for the record; the !! throws NullPointerException when that call
 * gives null.
 */
package app.calvenex.coroutines

import app.firebase.game.DbGameInfo
import com.galrafen.calvenex.app.db.LocalDatabase

internal suspend fun dbIdCoroutine(gameRecord: DbGameInfo): Long {
    return LocalDatabase.getGameDurationOf(gameRecord)!!
}
