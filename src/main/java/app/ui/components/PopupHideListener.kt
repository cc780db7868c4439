/*
 * When a hide animation ends, hides the earn-entry popup's indicator, runs the optional onEnd
 * action, then clears the popup's animator.
 */
package app.ui.components

import android.animation.Animator
import android.view.View

class PopupHideListener(
    private val popup: EarnEntryPopup,
    private val onEnd: (() -> Unit)?,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // no-op
    }

    override fun onAnimationEnd(animation: Animator) {
        popup.indicator.visibility = View.GONE
        onEnd?.invoke()
        // Runs after onEnd, so an animator that onEnd assigns is cleared too.
        popup.animator = null
    }

    override fun onAnimationCancel(animation: Animator) {
        // no-op
    }

    override fun onAnimationRepeat(animation: Animator) {
        // no-op
    }
}
