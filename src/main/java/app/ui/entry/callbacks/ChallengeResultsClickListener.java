/*
 * Handles a tap by logging an analytics event whose name includes the fragment's rewardMultiplier,
 * then requesting the CHALLENGE_GAME_FINISHED_RV rewarded ad with a new ChallengeResultHandler.
 * Besides the activity and fragment, the listener holds only values it passes to that handler: the
 * GcHelper, row index, binding and views to hide.
 */
package app.ui.entry.callbacks;

import android.os.Bundle;
import android.view.View;

import app.ads.RewardedVideoPlacement;
import app.gc.GcHelper;
import app.calvenex.coroutines.BaseActivityWithPopups;
import app.ui.binding.ChallengeBinding;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment;

import java.util.List;

public final class ChallengeResultsClickListener implements View.OnClickListener {
    public final BaseActivityWithPopups activity;
    public final ChallengeFinishedFragment fragment;
    public final GcHelper gcHelper;
    public final int rowIndex;
    public final ChallengeBinding binding;
    public final List viewsToHide;

    @Override
    public final void onClick(View it) {
        FirebaseAnalytics firebaseAnalytics = activity.getFirebaseAnalytics();
        // With a rewardMultiplier of 2, the event name is "2_challenge_times_entry_clicked", so
        // each multiplier is counted under its own event.
        String eventName = fragment.rewardMultiplier + "_challenge_times_entry_clicked";
        firebaseAnalytics.logEvent(eventName, new Bundle());
        activity.displayRewardedAdWithCallback(
                RewardedVideoPlacement.CHALLENGE_GAME_FINISHED_RV,
                new ChallengeResultHandler(gcHelper, rowIndex, fragment, binding, viewsToHide, activity)
        );
    }

    /**
     * rowIndex is fixed here, so every tap passes the handler the same row.
     */
    public ChallengeResultsClickListener(BaseActivityWithPopups activity, ChallengeFinishedFragment fragment, GcHelper gcHelper, int rowIndex, ChallengeBinding binding, List viewsToHide) {
        this.activity = activity;
        this.fragment = fragment;
        this.gcHelper = gcHelper;
        this.rowIndex = rowIndex;
        this.binding = binding;
        this.viewsToHide = viewsToHide;
    }
}
