/*
 * Ignores the ad status and always makes the main activity's achievement popup visible.
 */
package app.ui.entry.callbacks

import app.ads.AdHelper
import com.galrafen.calvenex.app.ui.entry.EntryFragment

class ShowMainActivityLambda(
    private val entryFragment: EntryFragment
) : (AdHelper.AdStatus) -> Unit {
    override fun invoke(status: AdHelper.AdStatus) {
        entryFragment.mainActivity.setAchievementPopupVisible(true)
    }
}
