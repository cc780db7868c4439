package app.ui.entry.callbacks

import android.widget.Toast
import app.ads.AdHelper
import app.ui.ViewUtils
import app.calvenex.coroutines.BaseActivityWithPopups
import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment
import free.solitaire.card.games.jp.R

class ChallengeRewardHandler(
    private val fragment: ChallengeFinishedFragment,
    private val activity: BaseActivityWithPopups
) : (AdHelper.AdStatus) -> Unit {
    override fun invoke(result: AdHelper.AdStatus) {
        if (result.rewarded) {
            // confirmed is set before the dismissal, so the dismiss listener already sees it
            // true; a non-rewarded status only shows a toast.
            fragment.confirmed = true
            fragment.dismiss()
        } else {
            with(ViewUtils) { activity.showToast(R.string.message_ad_not_available, Toast.LENGTH_SHORT) }
        }
    }
}
