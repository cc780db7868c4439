/*
 * Animator update listener that fades every image view in the list out while scaling it up around
 * its pivot.
 */
package app.ui.components;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import java.util.List;

public final class ViewFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final List views;

    @Override
    public final void onAnimationUpdate(ValueAnimator prog) {
        float proportion = prog.getAnimatedFraction();
        for (ImageView view : (Iterable<ImageView>) views) {
            view.setAlpha(1f - proportion);
            // As the fraction runs from 0 to 1, alpha goes from 1 to 0 and scale from 1 to 3. At
            // 0.5 a view is half transparent at double size.
            float scale = 2f * proportion + 1f;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    public ViewFadeListener(List views) {
        this.views = views;
    }
}
