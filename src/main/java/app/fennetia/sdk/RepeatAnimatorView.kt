/*
 * Runs an animator supplied by a subclass only while the view is really on screen. It builds a
 * fresh one each time the view becomes shown and cancels it when the view is hidden. isShown also
 * checks the ancestors and the window, so a visible view inside a hidden parent does not start. A
 * non-null animator marks one as running, which blocks a second start on repeated VISIBLE events.
 */
package app.fennetia.sdk

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import app.game.data.LateinitFrameLayout

abstract class RepeatAnimatorView(context: Context, attrs: AttributeSet?) : LateinitFrameLayout(context, attrs) {

    private var animator: Animator? = null

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            if (!isShown) {
                Log.d("RepeatAnimatorView", "Don't start the animation because the view is now shown")
            } else if (animator != null) {
                Log.d("RepeatAnimatorView", "The Animator has already started")
            } else {
                Log.d("RepeatAnimatorView", "Start animator")
                val an = createAnimator()
                an.start()
                animator = an
            }
        } else {
            Log.d("RepeatAnimatorView", "Cancel animator.")
            animator?.cancel()
            animator = null
        }
    }

    /**
     * Called once per start, and the returned animator is started at once.
     */
    abstract fun createAnimator(): Animator

}
