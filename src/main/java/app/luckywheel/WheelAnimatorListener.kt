/*
 * Adapts the wheel's rotation animator to a plain callback: onFinished runs when the animation
 * ends, and the other events are ignored.
 */
package app.luckywheel

import android.animation.Animator
import com.galrafen.calvenex.app.luckywheel.LuckyWheelView

class WheelAnimatorListener(
    private val wheelView: LuckyWheelView,
    private val onFinished: () -> Unit
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    /**
     * Android also calls this after a cancel, so onFinished runs in that case too.
     */
    override fun onAnimationEnd(animation: Animator) {
        onFinished()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
