/*
 * Handles a tap for a ChallengeFinishedFragment. It logs an analytics event with an empty bundle,
 * then asks the activity to show the CHALLENGE_CONTINUE rewarded ad. A ChallengeRewardHandler
 * built from the fragment and activity is passed along with the request.
 */
package app.ui.entry.callbacks;

import android.os.Bundle;
import android.view.View;

import app.ads.RewardedVideoPlacement;
import app.calvenex.coroutines.BaseActivityWithPopups;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment;

public final class ChallengeContinueClickListener implements View.OnClickListener {
    public final BaseActivityWithPopups activity;
    public final ChallengeFinishedFragment fragment;

    @Override
    public final void onClick(View it) {
        FirebaseAnalytics firebaseAnalytics = activity.getFirebaseAnalytics();
        // The event is logged before the ad is requested, so every tap is counted whatever happens
        // with the ad.
        firebaseAnalytics.logEvent("rv_continue_challenge_clicked", new Bundle());
        // Each tap builds a new ChallengeRewardHandler, which receives the outcome of the
        // CHALLENGE_CONTINUE ad.
        activity.displayRewardedAdWithCallback(
                RewardedVideoPlacement.CHALLENGE_CONTINUE,
                new ChallengeRewardHandler(fragment, activity)
        );
    }

    public ChallengeContinueClickListener(BaseActivityWithPopups activity, ChallengeFinishedFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }
}
