package app.ui;

import android.animation.ValueAnimator;
import android.widget.TextView;

import j.t.c.k_2;
import j.t.c.w;
import j.v.c_2;

public final class NumberAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final w prev;
    public final TextView textView;
    public final long startValue;
    public final long endValue;

    public NumberAnimationListener(w prev, TextView textView, long startValue, long endValue) {
        this.prev = prev;
        this.textView = textView;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        w prev = this.prev;
        TextView textView = this.textView;
        long startValue = this.startValue;
        long endValue = this.endValue;
        k_2.f(prev, "$prev");
        k_2.f(textView, "$this_animateNumberTo");
        k_2.f(animator, "it");
        float fraction = animator.getAnimatedFraction();
        float previousFraction = prev.b;
        c_2.a random = c_2.b_3;
        // Advance by a randomly scaled step, capped at the end value
        double progress = c_2.c_4.d(0.8, 1.2) * (fraction - previousFraction) + previousFraction;
        double cappedProgress = progress > 1.0 ? 1.0 : progress;
        // This stores the raw fraction, not the jittered progress, so each frame's random factor
        // scales only that frame's step and never accumulates.
        prev.b = fraction;
        // Example: start 100, end 200, previous 0.5, fraction 0.6, factor 1.2 gives progress 0.62
        // and text 162. A decreasing range also works.
        textView.setText(String.valueOf(startValue + (long) ((endValue - startValue) * cappedProgress)));
    }
}
