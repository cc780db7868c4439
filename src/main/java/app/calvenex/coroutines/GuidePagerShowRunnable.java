package app.calvenex.coroutines;

import android.view.ViewGroup;

import com.galrafen.calvenex.app.ui.activities.GuideActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Makes the guide pager visible (0 is View.VISIBLE); the pager must be bound before this runs.
 */
public final class GuidePagerShowRunnable implements Runnable {
    public final GuideActivity activity;
    public GuidePagerShowRunnable(GuideActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        GuideActivity guideActivity = this.activity;
        int initialCount = GuideActivity.initialCount;
        Intrinsics.checkNotNullParameter(guideActivity, "this$0");
        ViewGroup pager = guideActivity.pager;
        if (pager != null) {
            pager.setVisibility(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
        }
    }
}
