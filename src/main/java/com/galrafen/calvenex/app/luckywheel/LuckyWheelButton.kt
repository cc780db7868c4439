/*
 * Shows a pulsing promo button that opens the lucky wheel when tapped. It overrides createAnimator
 * and createInnerView of RepeatAnimatorView: the animator grows the button by 10% and back without
 * end, and the inner view is inflated from a binding whose image is set by a task posted to the
 * image view's queue. Touches go to a scale-feedback listener, and clicks go to a throttled
 * listener that logs an analytics event and adds a LuckyWheelFragment to the hosting activity.
 */
package com.galrafen.calvenex.app.luckywheel

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.fennetia.sdk.RepeatAnimatorView
import app.ui.ImageLoadTask
import app.ui.ScaleTouchListener
import app.ui.ThrottledClickListener
import app.ui.binding.GcPromoteButtonBinding
import app.luckywheel.LuckyWheelFragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import free.solitaire.card.games.jp.R

class LuckyWheelButton(context: Context, attrs: AttributeSet?) : RepeatAnimatorView(context, attrs) {
    init {
        setOnTouchListener(ScaleTouchListener())
        setOnClickListener(OpenWheelClickListener(context))
    }

    /**
     * Scale runs from 1.0 to 1.1 over 1000 ms and REVERSE plays it back, so one grow-and-shrink
     * cycle takes 2000 ms; with INFINITE repeat it never ends on its own.
     */
    override fun createAnimator(): Animator {
        val animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f))
        animator.run {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
        return animator
    }

    internal class OpenWheelClickListener(val context: Context) : ThrottledClickListener() {
        override fun onSafeClick(v: View) {
            // Only an activity can host the fragment, so if the view was built with any other
            // context the click does nothing and no event is logged.
            if (context is FragmentActivity) {

                Firebase.analytics.logEvent("click_lucky_wheel_button", null)

                val luckyWheelFragment = LuckyWheelFragment()
                // Adds the fragment without a container view and commits the transaction
                context.supportFragmentManager.beginTransaction().apply {
                    add(luckyWheelFragment, null)
                    commit()
                }
            }
        }
    }

    override fun createInnerView(inflater: LayoutInflater, parent: ViewGroup): View {
        // Passing true attaches the inflated layout to parent at once, so the returned rootImage
        // is already inside parent.
        val binding = GcPromoteButtonBinding.inflate(inflater, parent, true)
        with(binding.promoteImage) {
            this.post (ImageLoadTask(R.drawable.lucky_wheel_button, this))
        }
        return binding.rootImage
    }
}
