/*
 * Observes boolean changes and shows or hides the game screen's back-to-GC button to match them.
 */
package app.calvenex.coroutines;

import com.galrafen.calvenex.app.ui.activities.GameActivity;

import app.game.data.LateinitFrameLayout;
import app.ui.binding.ActivityBinding;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class GameBackToGcObserver implements Observer<Object> {
    public final GameActivity activity;
    public GameBackToGcObserver(GameActivity activity) {
        this.activity=activity;
    }


    @Override
    public final void onChanged(Object it) {
        GameActivity gameActivity = this.activity;
        // The emitted value must be a Boolean. Any other type fails this cast, and null fails the
        // not-null check below.
        Boolean visible = (Boolean)it;
        int initialCount = GameActivity.initialCount;
        Intrinsics.checkNotNullParameter(gameActivity, "this$0");
        ActivityBinding binding = gameActivity.binding;
        if (binding != null) {
            LateinitFrameLayout backToGcButton = binding.backToGcButton;
            Intrinsics.checkNotNullExpressionValue(backToGcButton, "binding.uiBackToGcButton");
            Intrinsics.checkNotNullExpressionValue(visible, "it");
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden button takes no layout space.
            backToGcButton.setVisibility(visible.booleanValue() ? 0 : 8);
        } else {
            // Thrown when the activity's view binding has not been initialized yet.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
    }
}
