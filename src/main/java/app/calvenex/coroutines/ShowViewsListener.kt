/*
 * Makes every child of the layout visible when an animation starts, so the views reappear as the
 * slide begins; the other callbacks do nothing.
 */
package app.calvenex.coroutines

import android.animation.Animator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

class ShowViewsListener(private val layout: ConstraintLayout) : Animator.AnimatorListener {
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
        layout.children.forEach { it.visibility = View.VISIBLE }
    }
}
