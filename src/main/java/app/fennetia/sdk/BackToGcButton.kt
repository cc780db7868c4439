/*
 * Shows a treasure image button that pulses in size and opens a dialog when clicked. It inflates
 * its layout straight into itself, queues the image load on the view, and supplies an endless
 * grow-and-shrink scale animation through createAnimator. Touch feedback comes from
 * ScaleTouchListener.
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
import android.widget.ImageView
import app.ui.ImageLoadTask
import app.ui.ScaleTouchListener
import app.ui.createBackToGcDialog
import free.solitaire.card.games.jp.R

class BackToGcButton(context: Context, attrs: AttributeSet?) : RepeatAnimatorView(context, attrs) {
    override fun createInnerView(inflater: LayoutInflater, parent: ViewGroup): View {
        // Because parent is passed as the root, the layout is attached to parent and inflate
        // returns parent, not the layout's own root; that is why parent is returned below.
        inflater.inflate(R.layout.layout_back_to_gc_button, parent)
        (parent.findViewById<ImageView>(R.id.ui_treasure_image)
            ?: throw NullPointerException(
                "Missing required view with ID: " + parent.resources.getResourceName(R.id.ui_treasure_image)
            )).apply {
            // Posting queues the image load on the view's message queue, so it runs after
            // inflation rather than inside it.
            post(ImageLoadTask(R.drawable.img_treasure_button, this))
        }
        return parent
    }

    override fun createAnimator(): Animator = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f),
        PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f)
    ).apply {
        duration = 1000
        repeatCount = ObjectAnimator.INFINITE
        // REVERSE with 1000 ms means scaling up to 1.1 takes one second and back to 1 takes
        // another, giving a two-second pulse with no end.
        repeatMode = ObjectAnimator.REVERSE
    }

    init {
        setOnClickListener(DialogClickListener(this) { context.createBackToGcDialog() })
        setOnTouchListener(ScaleTouchListener())
    }
}
