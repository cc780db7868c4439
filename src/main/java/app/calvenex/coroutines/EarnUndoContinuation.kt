/*
 * Runs ChallengeActivity.earnUndoFunctionality as a suspend callable and returns its result
 * unchanged.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.ChallengeActivity

class EarnUndoContinuation(private val activity: ChallengeActivity) {

    suspend operator fun invoke() = activity.earnUndoFunctionality()
}
