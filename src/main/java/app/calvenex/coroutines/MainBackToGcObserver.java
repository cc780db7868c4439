package app.calvenex.coroutines;

import com.galrafen.calvenex.app.ui.activities.MainActivity;

import app.game.data.LateinitFrameLayout;
import app.ui.binding.MainLayoutBinding;
import j.t.c.k_2;

/**
 * Main-screen counterpart of GameBackToGcObserver: applies the observed Boolean to the back-to-GC
 * button.
 */
public final class MainBackToGcObserver implements f.r.m0 {
    public final MainActivity activity;
    public MainBackToGcObserver(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public final void a(Object it){
        MainActivity mainActivity = this.activity;
        Boolean visible = (Boolean)it;
        int initialCount = MainActivity.initialCount;
        k_2.f(mainActivity, "this$0");
        MainLayoutBinding binding = mainActivity.binding;
        if (binding != null) {
            LateinitFrameLayout backToGcButton = binding.backToGcButton;
            k_2.e(backToGcButton, "binding.uiBackToGcButton");
            k_2.e(visible, "it");
            // VISIBLE (0) for true and GONE (8) for false; GONE removes the button from layout
            // instead of leaving a gap.
            backToGcButton.setVisibility(visible.booleanValue() ? 0 : 8);
        } else {
            k_2.n("binding");
        }
    }
}
