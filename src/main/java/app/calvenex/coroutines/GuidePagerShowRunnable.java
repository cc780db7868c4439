/*
 * Runnable that reveals the guide activity's pager. As a Runnable it can be posted to a view or
 * handler and run later on that thread.
 */
package app.calvenex.coroutines;

import android.view.View;
import android.view.ViewGroup;

import com.galrafen.calvenex.app.ui.activities.GuideActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Makes the guide pager visible; the pager must be bound before this runs.
 */
public final class GuidePagerShowRunnable implements Runnable {
    public final GuideActivity activity;
    public GuidePagerShowRunnable(GuideActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        GuideActivity guideActivity = this.activity;
        Intrinsics.checkNotNullParameter(guideActivity, "this$0");
        ViewGroup pager = guideActivity.pager;
        if (pager != null) {
            pager.setVisibility(View.VISIBLE);
        } else {
            // An unset pager throws Kotlin's UninitializedPropertyAccessException instead of being
            // skipped.
            Intrinsics.throwUninitializedPropertyAccessException("pager");
        }
    }
}
