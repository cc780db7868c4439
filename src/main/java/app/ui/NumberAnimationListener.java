/*
 * Animator update listener that shows a number moving from startValue to endValue in a TextView,
 * with each frame's step scaled by a random factor so the count advances unevenly.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.random.Random;

public final class NumberAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final Ref.FloatRef prev;
    public final TextView textView;
    public final long startValue;
    public final long endValue;

    public NumberAnimationListener(Ref.FloatRef prev, TextView textView, long startValue, long endValue) {
        this.prev = prev;
        this.textView = textView;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Ref.FloatRef prev = this.prev;
        TextView textView = this.textView;
        long startValue = this.startValue;
        long endValue = this.endValue;
        Intrinsics.checkNotNullParameter(prev, "$prev");
        Intrinsics.checkNotNullParameter(textView, "$this_animateNumberTo");
        Intrinsics.checkNotNullParameter(animator, "it");
        float fraction = animator.getAnimatedFraction();
        float previousFraction = prev.element;
        // Advance by a randomly scaled step, capped at the end value
        double progress = Random.Default.nextDouble(0.8, 1.2) * (fraction - previousFraction) + previousFraction;
        // Example: previous 0.5, fraction 0.6 and factor 1.2 give 0.62; with start 100 and end 200
        // the text shows 162.
        double cappedProgress = progress > 1.0 ? 1.0 : progress;
        // prev keeps the real fraction, not the jittered progress, so the random factor of one
        // frame does not carry into the next.
        prev.element = fraction;
        // The cast to long truncates toward zero, so 62.9 becomes 62.
        textView.setText(String.valueOf(startValue + (long) ((endValue - startValue) * cappedProgress)));
    }
}
