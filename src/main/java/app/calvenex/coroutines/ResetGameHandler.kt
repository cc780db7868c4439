/*
 * Handles the reset dialog's button. On button 1 it records the abandoned game, requests a new
 * one, deducts a ticket and shows an interstitial ad. Saving runs in a coroutine on the activity
 * scope. The ad callback waits for that job, then forwards the ad status to onAdResult. When no
 * consume chances remain, it first recommends other games.
 */
package app.calvenex.coroutines

import android.os.Bundle
import android.view.View
import app.ads.AdHelper.AdStatus
import app.ads.InterstitialReason
import app.firebase.game.DbGameInfo
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.GameActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ResetGameHandler(
    private val activity: GameActivity,
    private val moves: Int,
    private val elapsedTime: Long,
    private val undo: Int,
    private val onAdResult: (AdStatus) -> Unit,
) : (Int) -> Unit {
    override fun invoke(btnClicked: Int) {
        if (btnClicked != 1) {
            return
        }
        // movesByHint is read before a new game is requested, and a value of 0 is stored as null.
        val movesByHint = activity.gameArea.game.movesByHint.takeIf { it != 0 }
        // Stops without logging or saving anything when checkCanPlay(true) reports that the player
        // cannot play.
        if (!activity.checkCanPlay(true)) {
            return
        }

        activity.firebaseAnalytics.logEvent("game_reset", Bundle())
        // The abandoned game is stored as not finished, not submitted and not auto-completed. It
        // keeps the move, time and undo counts given at construction.
        val lastGame = DbGameInfo(moves, elapsedTime, undo, autoComplete = false,
            finished = false, submitted = false, movesByHint = movesByHint)
        activity.gcHelper.requestNewGame(false)
        val deferredGameDuration = activity.scope.launch {
            val deferredId = activity.scope.async { LocalDatabase.getGameDurationOf(lastGame) }
            activity.setPendingRecord(lastGame, deferredId)
            activity.saveRecord(lastGame, deferredId)
            activity.gcHelper.deductTicket()

            activity.binding.apply {
                // The no-ticket notice is shown only when no consume chances remain after the
                // deduction.
                textNoTicketNoGem.visibility = if (LocalDatabase.currentConsumeChance > 0) View.GONE else View.VISIBLE
            }
        }
        activity.displayInterstitialAd(InterstitialReason.RESET_GAME) { adStatus ->
            activity.scope.launch {
                // Wait until the reset game has been recorded before going on.
                deferredGameDuration.join()
                if (LocalDatabase.currentConsumeChance <= 0) {
                    activity.gcHelper.recommendOtherGames(activity.binding.root.context) { onAdResult(adStatus) }
                } else {
                    onAdResult(adStatus)
                }
            }
        }
    }
}
