/*
 * Sets a text view to a fixed number when an animator finishes; the other callbacks do nothing.
 */
package app.ui

import android.animation.Animator
import android.widget.TextView

class CountTextListener(
    private val textView: TextView,
    private val value: Long
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        // Cancelled animations also end, so this still runs.
        textView.text = value.toString()
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
