/*
 * Shows a gem count whose changes animate from the number currently displayed to the new one.
 * Setting freeze holds the display while gems keeps recording values. Unfreezing animates straight
 * to the latest value. The extension at the end does the animation by parsing the current text and
 * driving a 0-to-1 ValueAnimator whose listeners update the text.
 */
package com.galrafen.calvenex.app.ui.components

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.CountTextListener
import app.ui.NumberAnimationListener
import free.solitaire.card.games.jp.R
import kotlin.jvm.internal.Ref

class EntryIndicatorView(context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {

    val layout: ConstraintLayout
    val entryCount: TextView
    var animateDuration: Long = 500

    var freeze = false
        set(value) {
            // Any assignment of false re-animates to the current gems; if the text already
            // matches, nothing moves.
            if(!value) {
                entryCount.gradationLongText(gems.toLong(), animateDuration)
            }
            field = value
        }

    var gems = 0
        set(value) {
            // While frozen, only the field changes, so the display can lag behind gems until
            // freeze is cleared.
            if(!freeze) {
                entryCount.gradationLongText(value.toLong(), animateDuration)
            }
            field = value
        }

    init {
        val layoutInflater = LayoutInflater.from(context)
        val viewTree = layoutInflater.inflate(R.layout.entry_indicator, this, false)
        addView(viewTree)

        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + viewTree.resources.getResourceName(id))

        layout = viewTree as ConstraintLayout
        entryCount = viewTree.findViewById<TextView>(R.id.indicatorEntryCount) ?: throw missingView(R.id.indicatorEntryCount)
        // The gem icon is looked up only to fail fast if it is missing from the layout.
        viewTree.findViewById<ImageView>(R.id.indicatorGemIcon) ?: throw missingView(R.id.indicatorGemIcon)

        // Gives the first animation a parseable starting value of 0.
        entryCount.text = "0"
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // SRC_IN keeps the background drawable's shape and alpha but replaces its colour.
        layout.background.colorFilter = PorterDuffColorFilter(0xFF1E2832.toInt(), PorterDuff.Mode.SRC_IN)
    }

}

// Animates the shown number from its current value to [value]; sets it directly when already equal.
private fun TextView.gradationLongText(value: Long, duration: Long) {
    // Text that is not a whole number counts as 0, so the animation then starts from zero.
    val current = text.toString().toLongOrNull() ?: 0L
    if (current == value) {
        text = value.toString()
        return
    }
    // A shared float holder handed to the update listener along with the start and target values.
    val counterRef = Ref.FloatRef()
    val anim = ValueAnimator.ofFloat(0.0f, 1.0f)
    anim.duration = duration
    anim.addUpdateListener(NumberAnimationListener(counterRef, this, current, value))
    anim.addListener(CountTextListener(this, value))
    anim.start()
}
