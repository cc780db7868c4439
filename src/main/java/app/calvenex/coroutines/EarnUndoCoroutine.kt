/*
 * Runs earnUndoFunctionality on the ChallengeActivity and stores its result in the activity's
 * undoEarned.
 */
package app.calvenex.coroutines

import com.galrafen.calvenex.app.ui.activities.ChallengeActivity

class EarnUndoCoroutine(private val activity: ChallengeActivity) {
    suspend operator fun invoke() {
        activity.undoEarned = activity.earnUndoFunctionality()
    }
}
