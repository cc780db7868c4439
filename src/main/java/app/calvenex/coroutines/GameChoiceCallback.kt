/*
 * Handles a choice string from a GameActivity popup. On "positive" with web reward video enabled,
 * it records appSettings.rewardCpm on the adTracker, shows the web view and tells its page the
 * user agreed; otherwise it toasts that no ad is available. "negative" and "pass" change nothing.
 */
package app.calvenex.coroutines

import android.view.View
import android.widget.Toast
import com.galrafen.calvenex.app.ui.activities.GameActivity
import free.solitaire.card.games.jp.R

class GameChoiceCallback(private val activity: GameActivity) : (String) -> Unit {

    override fun invoke(choose: String) {
        when (choose) {
            "positive" -> {
                activity.appSettings
                if (activity.isWebRvEnabled.get()) {
                    // The CPM is not recorded when adTracker is null, but the web view is still
                    // shown.
                    activity.mainApp.adTracker?.addShownCpm(
                        activity.appSettings.rewardCpm
                    )
                    with(activity.binding.webView) {
                        visibility = View.VISIBLE
                        evaluateJavascript(
                            "androidSetUserAgree(true)"
                        ) { }
                    }
                } else {
                    Toast.makeText(
                        activity, activity.getString(R.string.message_ad_not_available),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            "negative" -> {
                /* Do nothing */
            }
            "pass" -> {
                /* Do nothing */
            }
        }
        // Every answer, matched or not, clears popupShowing before the lucky wheel visibility is
        // refreshed.
        activity.popupShowing.set(false)
        activity.updateLuckyWheelVisibility()
    }
}
