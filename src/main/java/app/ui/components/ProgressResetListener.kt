/*
 * Animator callback that puts a challenge progress view's current index back to -1 when an
 * animation ends.
 */
package app.ui.components

import android.animation.Animator
import com.galrafen.calvenex.app.ui.components.ChallengeProgressView

class ProgressResetListener(
    private val progressView: ChallengeProgressView
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        // Also reached after a cancel, since Android calls onAnimationEnd after onAnimationCancel.
        progressView.currentIndex.set(-1)
    }

    override fun onAnimationStart(animation: Animator) {
        // no-op
    }

    override fun onAnimationCancel(animation: Animator) {
        // no-op
    }

    override fun onAnimationRepeat(animation: Animator) {
        // no-op
    }
}
