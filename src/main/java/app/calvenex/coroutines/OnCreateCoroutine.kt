/*
 * Sends true to NavView, then calls finishGame with quitApp true and showRewardAd false.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.ChallengeActivity

class OnCreateCoroutine(private val activity: ChallengeActivity) {
    suspend operator fun invoke() {
        activity.NavView.send(true)
        activity.finishGame(quitApp = true, showRewardAd = false)
    }
}
