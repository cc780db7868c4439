/*
 * Handles the challenge screen's back button: the activity's shared button handling runs first,
 * then the activity leaves the challenge.
 */
package app.calvenex.coroutines;

import android.view.View;

import com.galrafen.calvenex.app.ui.activities.ChallengeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChallengeBackClickListener implements View.OnClickListener {
    public final ChallengeActivity activity;
    public ChallengeBackClickListener(ChallengeActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View view) {
        ChallengeActivity challengeActivity = this.activity;
        int initialCount = ChallengeActivity.initialCount;
        Intrinsics.checkNotNullParameter(challengeActivity, "this$0");
        // leaveChallenge is called only after onButtonClicked has returned, on every click.
        challengeActivity.onButtonClicked();
        challengeActivity.leaveChallenge();
    }
}
