package app.calvenex.coroutines;

import com.galrafen.calvenex.app.ui.activities.GameActivity;

import app.game.data.LateinitFrameLayout;
import app.ui.binding.ActivityBinding;
import j.t.c.k_2;

/**
 * Shows or hides the back-to-GC button on the game screen from the observed Boolean.
 */
public final class GameBackToGcObserver implements f.r.m0 {
    public final GameActivity activity;
    public GameBackToGcObserver(GameActivity activity) {
        this.activity=activity;
    }


    @Override
    public final void a(Object it){
        GameActivity gameActivity = this.activity;
        Boolean visible = (Boolean)it;
        int initialCount = GameActivity.initialCount;
        k_2.f(gameActivity, "this$0");
        ActivityBinding binding = gameActivity.binding;
        if (binding != null) {
            LateinitFrameLayout backToGcButton = binding.backToGcButton;
            k_2.e(backToGcButton, "binding.uiBackToGcButton");
            k_2.e(visible, "it");
            // true maps to VISIBLE (0) and false to GONE (8), so a hidden button takes no layout
            // space.
            backToGcButton.setVisibility(visible.booleanValue() ? 0 : 8);
        } else {
            k_2.n("binding");
        }
    }
}
