/*
 * Slides the clicked view 72dp down or back up over 600 ms, picking the direction from the
 * layout's current translationY and attaching a listener that shows or hides the layout's children
 * as the animation starts.
 */
package app.calvenex.coroutines

import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.ThrottledClickListener
import com.galrafen.calvenex.app.ui.activities.MainActivity

class TransferDialogClickListener(
    private val activity: MainActivity,
    private val layout: ConstraintLayout
) : ThrottledClickListener() {
    override fun onSafeClick(v: View) {
        Log.d(activity.logTag, "TransferDialog clicked")
        // Converts 72dp to pixels, e.g. a density of 2.0 gives 144.
        val densityDpi = (activity.resources.displayMetrics.density * 72).toInt() // 72dp to px

        val initialPositionY: Float
        val animator: ObjectAnimator

        // Both start values are fixed rather than read from the view, so a click mid-animation
        // restarts the slide from 72dp or from 0.
        if (layout.translationY > 0) {
            initialPositionY = densityDpi.toFloat()
            animator = ObjectAnimator.ofFloat(
                v, "translationY", initialPositionY, 0f
            )
            animator.duration = 600L
            animator.addListener(ShowViewsListener(layout))
        } else {
            initialPositionY = 0f
            animator = ObjectAnimator.ofFloat(
                v, "translationY", initialPositionY, densityDpi.toFloat()
            )
            animator.duration = 600L
            animator.addListener(HideViewsListener(layout))
        }

        animator.start()
    }
}
