/*
 * Handles the result of a rewarded ad shown after a challenge. A rewarded result grants the
 * multiplied bonus, updates the earned-entries text and hides the given buttons; any other result
 * only shows a toast on the activity.
 */
package app.ui.entry.callbacks

import android.view.View
import android.widget.Toast
import app.ads.AdHelper
import app.ui.ViewUtils
import app.ui.binding.ChallengeBinding
import app.gc.GcHelper
import app.calvenex.coroutines.BaseActivityWithPopups
import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment
import free.solitaire.card.games.jp.R

class ChallengeResultHandler(
    private val gcHelper: GcHelper,
    private val baseEntry: Int,
    private val fragment: ChallengeFinishedFragment,
    private val helper: ChallengeBinding,
    private val buttons: List<View>,
    private val context: BaseActivityWithPopups
) : (AdHelper.AdStatus) -> Unit {
    override fun invoke(result: AdHelper.AdStatus) {
        if (result.rewarded) {
            // Adds only the extra part: with baseEntry 10 and multiplier 3 it adds 20, while the
            // text shows 30 earned.
            gcHelper.addEntries(baseEntry * (fragment.rewardMultiplier - 1), false)
            // empty text when the fragment is no longer attached
            helper.winEntriesText.text = if (fragment.isAdded) {
                fragment.requireContext().getString(
                    R.string.entry_earned,
                    baseEntry * fragment.rewardMultiplier
                )
            } else {
                ""
            }
            // Hidden even when the fragment is no longer attached.
            for (b in buttons) {
                b.visibility = View.GONE
            }
        } else {
            with(ViewUtils) { context.showToast(R.string.message_ad_not_available, Toast.LENGTH_SHORT) }
        }
    }
}
