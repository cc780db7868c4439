/*
 * Runs the activity's shared button handling and then asks the challenge's game widget to
 * auto-complete. The boolean result is ignored, so nothing is logged or recorded.
 */
package app.calvenex.coroutines;

import android.view.View;

import com.galrafen.calvenex.app.ui.activities.ChallengeActivity;
import com.galrafen.calvenex.ui.CalvenexWidget;

import kotlin.jvm.internal.Intrinsics;

public final class ChallengeWidgetClickListener implements View.OnClickListener {
    public final ChallengeActivity activity;
    public ChallengeWidgetClickListener(ChallengeActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View it) {
        ChallengeActivity challengeActivity = this.activity;
        int initialCount = ChallengeActivity.initialCount;
        Intrinsics.checkNotNullParameter(challengeActivity, "this$0");
        challengeActivity.onButtonClicked();
        CalvenexWidget gameArea = challengeActivity.gameArea;
        // If gameArea was never assigned, Kotlin's UninitializedPropertyAccessException is thrown
        // instead of auto-completing.
        if (gameArea != null) {
            gameArea.tryAutoComplete();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("gameArea");
        }
    }
}
