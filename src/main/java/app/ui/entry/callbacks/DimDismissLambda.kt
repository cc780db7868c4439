/*
 * Handles the dismissal of the dim overlay by first hiding the dim cover. On a reward it continues
 * the challenge with both parts of the attempt pair, then refreshes progress and starts the
 * challenge with showBonus. Otherwise it returns from the game, passing keepChallenge.
 */
package app.ui.entry.callbacks

import android.view.View
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DimDismissLambda(
    private val entryFragment: EntryFragment,
    private val keepChallenge: Boolean,
    private val attempt: Pair<Int, Int>,
    private val showBonus: Boolean
) : (Boolean) -> Unit {
    override fun invoke(rewarded: Boolean) {
        entryFragment.mainActivity.dimCover.visibility = View.GONE

        if (rewarded) {
            // The continue call, the progress refresh and the challenge start run in this order
            // inside one main-thread coroutine.
            entryFragment.coroutineScope.launch(Dispatchers.Main) {
                entryFragment.gcHelper.challengeRVContinue(attempt.first, attempt.second)

                entryFragment.refreshChallengeProgress()
                entryFragment.startChallenge(EntryFragment.ChallengeAction(showBonus))
            }
        } else {
            entryFragment.onReturnFromGame(entryFragment.mainActivity, keepChallenge)
        }
    }
}
