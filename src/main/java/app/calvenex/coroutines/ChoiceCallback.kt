/*
 * Handles the answer string from a GameActivity choice prompt. "negative" notifies game over.
 * "pass" calls onPass. On "positive" with web reward video enabled, it hides the content overlay,
 * shows the web view and tells its page the user agreed; otherwise it toasts that no ad is
 * available.
 */
package app.calvenex.coroutines

import android.view.View
import android.widget.Toast
import com.galrafen.calvenex.app.ui.activities.GameActivity
import free.solitaire.card.games.jp.R

class ChoiceCallback(private val activity: GameActivity) : (String) -> Unit {
    override fun invoke(choose: String) {
        when (choose) {
            "negative" -> activity.gameArea.notifyGameOver()
            "positive" -> {
                if (activity.isWebRvEnabled.get()) {
                    activity.binding.contentOverlay.visibility = View.GONE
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
            "pass" -> {
                activity.onPass()
            }
        }
        // adBusy is reset after every answer, including strings that match no branch.
        activity.adBusy.set(false)
    }
}
