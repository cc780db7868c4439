/*
 * Advances the guide to its next page on click by delegating to the activity's nextPage.
 */
package app.calvenex.coroutines;

import android.view.View;

import com.galrafen.calvenex.app.ui.activities.GuideActivity;

import kotlin.jvm.internal.Intrinsics;

public final  class GuideNextClickListener implements View.OnClickListener {
    public final GuideActivity activity;
    @Override
    public final void onClick(View it) {
        GuideActivity guideActivity = this.activity;
        int initialCount = GuideActivity.initialCount;
        Intrinsics.checkNotNullParameter(guideActivity, "this$0");
        // Unlike the game buttons, no shared button handling runs before paging.
        guideActivity.nextPage();
    }

    public GuideNextClickListener(GuideActivity guideActivity) {
        this.activity=guideActivity;
    }
}
