/*
 * Animator callback that, when an HP animation ends, also after a cancel, hides the trailing HP
 * icons and then applies the final HP value.
 */
package app.ui.components

import android.animation.Animator
import android.view.View
import com.galrafen.calvenex.app.ui.components.HpIndicatorView

class HpIndicatorUpdateListener(
    private val hpView: HpIndicatorView,
    private val startIndex: Int,
    private val hp: Int
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // no-op
    }

    override fun onAnimationEnd(animation: Animator) {
        // startIndex must lie in 0..3; 1 hides icons 1 and 2, and 3 hides none.
        hpView.hpIcons.subList(startIndex, 3).forEach { icon ->
            icon.visibility = View.GONE
        }
        hpView.setHp(hp)
    }

    override fun onAnimationCancel(animation: Animator) {
        // no-op
    }

    override fun onAnimationRepeat(animation: Animator) {
        // no-op
    }
}
