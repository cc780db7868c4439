/*
 * Sends true to NavView, logs a challenge_surrender event with an empty bundle, then calls
 * finishGame with quitApp false and showRewardAd true.
 */
package app.calvenex.coroutines

import android.os.Bundle
import com.galrafen.calvenex.app.ui.activities.ChallengeActivity

class SurrenderCoroutine(private val activity: ChallengeActivity) {
    suspend operator fun invoke() {
        activity.NavView.send(true)
        activity.firebaseAnalytics
            .logEvent("challenge_surrender", Bundle())
        activity.finishGame(quitApp = false, showRewardAd = true)
    }
}
