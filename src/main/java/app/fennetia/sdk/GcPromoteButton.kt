/*
 * Shows a promotion image button that pulses in size and opens a promotion dialog when clicked. It
 * inflates its binding into itself, queues the image load on the image view, and supplies an
 * endless scale animation through createAnimator.
 */
package app.fennetia.sdk

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.ImageLoadTask
import app.ui.ScaleTouchListener
import app.ui.binding.GcPromoteButtonBinding
import app.ui.createGcPromoteDialog
import free.solitaire.card.games.jp.R

class GcPromoteButton(context: Context, attrs: AttributeSet?) : RepeatAnimatorView(context, attrs) {
    override fun createInnerView(inflater: LayoutInflater, parent: ViewGroup): View {
        val binding =
            GcPromoteButtonBinding.inflate(inflater, parent, true).apply {
                promoteImage.let { it.post(ImageLoadTask(R.drawable.img_kenken_button, it)) }
            }
        return binding.rootImage
    }

    override fun createAnimator(): Animator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f),
        PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f)
    ).apply {
        duration = 1000
        repeatCount = ObjectAnimator.INFINITE
        // One second up to 1.1 scale, one second back, repeating without end.
        repeatMode = ObjectAnimator.REVERSE
    }

    init {
        // The lambda builds the dialog from this view's context when a click arrives.
        setOnClickListener(DialogClickListener(this) { context.createGcPromoteDialog() })
        setOnTouchListener(ScaleTouchListener())
    }
}
