/*
 * Holds one game's stats and status flags; date defaults to the construction time in epoch
 * milliseconds, and id defaults to 0.
 */
package app.firebase.game

data class DbGameInfo(
    var moves: Int,
    var elapsedTime: Long,
    var undo: Int,
    val date: Long = System.currentTimeMillis(),
    var autoComplete: Boolean,
    var finished: Boolean,
    var submitted: Boolean,
    var movesByHint: Int? = null,
    var serverId: Long? = null,
    var firebaseEntry: String? = null,
    var id: Long = 0L
)
