/*
 * Acts on the user's answer to an agreement prompt. "positive" records the web reward CPM floor,
 * shows the web view and tells its page the user agreed, or toasts when the rewarded slot isn't
 * ready; "pass" starts a game from a ticket.
 */
package app.ui.entry.callbacks

import android.view.View
import app.ui.ViewUtils
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import free.solitaire.card.games.jp.R

class AgreementChoiceFallbackHandler(
    private val fragment: EntryFragment
) : (String) -> Unit {
    override fun invoke(action: String) {
        when (action) {
            "positive" -> {
                // show web content
                if (fragment.rewardedSlotReady.get()) {
                    val mainApp = fragment.mainApp
                    mainApp.adTracker?.addShownCpm(fragment.gcHelper.getWebRvCpmFloor())
                    fragment.entryRvWebView.run {
                        visibility = View.VISIBLE
                        evaluateJavascript("androidSetUserAgree(true)", EmptyValueCallback.INSTANCE)
                    }
                } else with(ViewUtils) { fragment.makeToast(R.string.message_ad_not_available) }
            }
            "pass" -> fragment.startGameFromTicket()
        }
        // Cleared after every branch, unrecognised strings included.
        fragment.newGameStarted.set(false)
    }
}
