/*
 * Handles the outcome of a rewarded ad after a finished game. On a reward it credits the extra
 * entries, shows the multiplied total and hides the ad-related views; otherwise it shows a toast
 * that no ad is available.
 */
package app.ui.dialog

import android.view.View
import android.widget.TextView
import app.ads.AdHelper
import app.gc.GcHelper
import app.ui.ViewUtils.makeToast
import free.solitaire.card.games.jp.R

class EarnedRewardLambda(
    private val coinHelper: GcHelper,
    private val entryScreen: GameFinishedDialog,
    private val rewardLabel: TextView,
    private val hiddenViews: List<View>,
) : (AdHelper.AdStatus) -> Unit {
    override fun invoke(adStatus: AdHelper.AdStatus) {
        // Only the part beyond the base is credited. For example, multiplier 2 with 3 earned
        // entries adds (2-1)*3 = 3, while the label shows 3*2 = 6.
        if (adStatus.rewarded) {
            // schreibe verdiente Rätselversuche gut
            coinHelper.addEntries((entryScreen.rewardMultiplier-1) * entryScreen.earnedEntries, false)

            // zeige Belohnung für Video an
            val text = if (entryScreen.hasEarnedEntries()) {
                entryScreen.textContext().getString(
                    R.string.entry_earned,
                    entryScreen.earnedEntries * entryScreen.rewardMultiplier
                )
            } else {
                ""
            }

            // Without earned entries the label is set to empty text.
            rewardLabel.text = text

            // blende werbebezogene Einträge aus
            hiddenViews.forEach { it.visibility = View.GONE }
        } else {
            entryScreen.makeToast(R.string.message_ad_not_available)
        }
    }
}
