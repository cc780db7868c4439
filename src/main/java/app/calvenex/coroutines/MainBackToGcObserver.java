/*
 * Observes boolean changes and shows or hides the main screen's back-to-GC button to match them.
 */
package app.calvenex.coroutines;

import com.galrafen.calvenex.app.ui.activities.MainActivity;

import app.game.data.LateinitFrameLayout;
import app.ui.binding.MainLayoutBinding;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class MainBackToGcObserver implements Observer<Object> {
    public final MainActivity activity;
    public MainBackToGcObserver(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public final void onChanged(Object it){
        MainActivity mainActivity = this.activity;
        // The value must be a Boolean. Another type fails this cast, and null fails the not-null
        // check below.
        Boolean visible = (Boolean)it;
        int initialCount = MainActivity.initialCount;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        MainLayoutBinding binding = mainActivity.binding;
        if (binding != null) {
            LateinitFrameLayout backToGcButton = binding.backToGcButton;
            Intrinsics.checkNotNullExpressionValue(backToGcButton, "binding.uiBackToGcButton");
            Intrinsics.checkNotNullExpressionValue(visible, "it");
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden button takes no layout space.
            backToGcButton.setVisibility(visible.booleanValue() ? 0 : 8);
        } else {
            // Thrown when the main layout binding has not been initialized yet.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
    }
}
