/*
 * Casts the host to GameActivity, passes it the fragment's pending spins, then leaves the game.
 */
package app.luckywheel

import app.calvenex.coroutines.BaseActivityWithPopups
import com.galrafen.calvenex.app.ui.activities.GameActivity

suspend fun LuckyWheelFragment.leaveGameActivity(activity: BaseActivityWithPopups) {
    val gameActivity = activity as GameActivity
    gameActivity.applyPendingSpins(pendingSpins)
    gameActivity.onLeaveGame()
}
