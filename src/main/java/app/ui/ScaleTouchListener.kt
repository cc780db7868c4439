/*
 * Gives a view press feedback by scaling it. Touch down shrinks the view to 90%. Release or cancel
 * restores full size, with a bounce when the finger lifts inside the view. That in-bounds release
 * also calls performClick. Every touch event is consumed, so the view's click listeners run only
 * through that performClick.
 */
package app.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator

internal class ScaleTouchListener : View.OnTouchListener {

    private enum class TouchScaleMode {
        NORMAL, BOUNCING
    }

    private fun animateScale(view: View, scaleX: Float, scaleY: Float, mode: TouchScaleMode) {
        val animX = ObjectAnimator.ofFloat(view, "scaleX", scaleX)
        val animY = ObjectAnimator.ofFloat(view, "scaleY", scaleY)
        val builder = AnimatorSet()

        // NORMAL is a 50 ms default-interpolated scale, while BOUNCING takes 200 ms with a bounce
        // interpolator.
        if (mode == TouchScaleMode.NORMAL) {
            animX.duration = 50
            animY.duration = 50
        } else {
            animX.duration = 200
            animY.duration = 200
            animX.interpolator = BounceInterpolator()
            animY.interpolator = BounceInterpolator()
        }

        // Runs the X and Y animators together so the view scales uniformly.
        builder.play(animX).with(animY)
        builder.start()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animateScale(v, 0.90f, 0.90f, TouchScaleMode.NORMAL)
                return true
            }
            MotionEvent.ACTION_UP -> {
                val x = event.x
                val y = event.y
                // Event coordinates are relative to the view, so the finger is inside when x is
                // between 0 and the width and y is between 0 and the height. For example, x = 120
                // on a 100-pixel-wide view cancels the click.
                if (x <= v.right - v.left &&
                        x >= 0 &&
                        y <= v.bottom - v.top &&
                        y >= 0) {
                    v.performClick()
                    animateScale(v, 1f, 1f, TouchScaleMode.BOUNCING)
                } else {
                    // Cancel Click
                    animateScale(v, 1f, 1f, TouchScaleMode.NORMAL)
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                animateScale(v, 1f, 1f, TouchScaleMode.NORMAL)
                return true
            }

        }
        // Other actions, such as ACTION_MOVE, are consumed without any animation.
        return true
    }
}
