/*
 * Calls ChallengeActivity.finishGame with both boolean arguments false and returns its result.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.ChallengeActivity

class FinishGameContinuation(private val activity: ChallengeActivity) {

    suspend operator fun invoke() = activity.finishGame(false, false)
}
