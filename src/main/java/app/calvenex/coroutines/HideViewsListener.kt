package app.calvenex.coroutines

import android.animation.Animator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import free.solitaire.card.games.jp.R

/**
 * Hides the children as the slide out starts, keeping the warning view visible.
 */
class HideViewsListener(
    private val layout: ConstraintLayout
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
        // do nothing
    }

    override fun onAnimationEnd(animation: Animator) {
        // do nothing
    }

    override fun onAnimationCancel(animation: Animator) {
        // do nothing
    }

    override fun onAnimationStart(animation: Animator) {
        layout.children.forEach {
            // The warning icon is skipped so it stays on screen while the rest is gone.
            if (it.id != R.id.uiTransferWarning)
                it.visibility = View.GONE
        }
    }
}
